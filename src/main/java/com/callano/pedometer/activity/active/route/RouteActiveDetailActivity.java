/*
 * Shows one route challenge. initData reads the challenge id, builds two ranking pages (total and
 * today) and requests the detail. The detail fills the progress and reward views. Once the route
 * geometry is taken from the user data cache, or fetched and then cached, drawRoute draws the
 * whole route, the walked part, named stop markers and the user's avatar marker, and fits the
 * camera. Exchanging today's steps for distance runs from a dialog through an ad callback to a
 * record update, which reloads the detail on success. Distances from the server are divided by 500
 * before display with the 里 unit.
 */
package com.callano.pedometer.activity.active.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerHelper;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.UIUtil;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.CommonNavigator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.IPagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import cn.frank.androidlib.widget.viewpagerindicator.ext.ColorFlipPagerTitleView;
import cn.frank.androidlib.widget.viwpager.AssetsRecordViewPageAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.callano.pedometer.entity.active.route.RouteActivePosition;
import com.callano.pedometer.fragment.action.RouteActiveRankingIndexFragment;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.RouteActiveMap;
import com.callano.pedometer.net.resp.RouteActiveStatus;
import com.callano.pedometer.utils.ADCallBack;
import com.callano.pedometer.utils.ADCallBackUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.ToolUtil;
import com.callano.pedometer.widget.KMHorizontalProgressBar;
import com.callano.pedometer.widget.KMQHorizontalProgressBar;
import com.callano.pedometer.widget.NoScrollViewPager;
import com.callano.pedometer.widget.dialog.RouteActiveChangeStepDialogView;
import com.callano.pedometer.widget.dialog.RouteActiveMedalDialogView;
import com.callano.pedometer.widget.dialog.RouteMarkTipsDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteActiveDetailActivity extends AbsTemplateActivity {

    /**
     * Intent extra key. startActivity writes the id under it and initData reads it back.
     */
    public static final String ACTIVE_ID = "ACTIVE_ID";
    @BindView(R.id.act_route_active_detail_iv_back)
    ImageView tvTitleBack;
    @BindView(R.id.act_route_active_detail_map)
    MapView mapView;
    @BindView(R.id.act_route_active_detail_zpb)
    KMHorizontalProgressBar pb;
    @BindView(R.id.act_route_active_detail_zpbq)
    KMQHorizontalProgressBar pbq;
    @BindView(R.id.act_route_active_detail_tvTotalToday)
    TextView tvTotalTody;
    @BindView(R.id.act_route_active_detail_tvTotalRunKM)
    TextView tvTotalRunKM;
    @BindView(R.id.act_route_active_detail_tvRouteTotalM)
    TextView tvTotalM;
    @BindView(R.id.act_route_active_detail_tvTotalRunM)
    TextView tvTotalRunM;
    @BindView(R.id.act_route_active_detail_tvCurRanking)
    TextView tvCurRangking;
    @BindView(R.id.act_route_active_detail_tvTodayRunStep)
    TextView tvTodayRunStep;
    @BindView(R.id.act_route_active_detail_tvTodayCanRunStep)
    TextView tvTodayCanRunStep;
    @BindView(R.id.act_route_active_detail_tvRule)
    TextView tvRule;
    @BindView(R.id.act_route_active_detail_tvCurPosition)
    TextView tvCurPosition;
    @BindView(R.id.act_route_active_detail_tvNextPositionKM)
    TextView tvNextPositionKm;
    @BindView(R.id.act_route_active_detail_tvCoins)
    TextView tvPrizeCoins;
    @BindView(R.id.act_route_active_detail_ivMedal)
    ImageView ivMedal;
    @BindView(R.id.act_route_active_detail_tvMedal)
    TextView tvMedal;
    @BindView(R.id.act_route_active_detail_tv_finishPeopleNumber)
    TextView tvFinishPeopleNumber;
    @BindView(R.id.act_route_active_detail_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_route_active_detail_tvChangeKM)
    TextView tvChangeKM;
    @BindView(R.id.act_route_active_detail_pager_indicator)
    ViewPagerIndicator pagerIndicator;
    @BindView(R.id.act_route_active_detail_vp)
    NoScrollViewPager viewPager;
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    private final List<String> mIndicatorList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * The challenge id as a string. It is parsed with Integer.parseInt to form the route map cache
     * key, so it is expected to be numeric.
     */
    private String activeId = "";
    /**
     * The route geometry, either from the cache or from the network. drawRoute needs it to hold at
     * least one point.
     */
    private RouteActiveMap activeMap;

    public static void startActivity(Context context, String activeId) {
        // A null or empty id starts nothing, so the screen is never opened without an id.
        if (TextUtils.isEmpty(activeId)) return;
        Intent intent = new Intent(context, RouteActiveDetailActivity.class);
        intent.putExtra(ACTIVE_ID, activeId);
        context.startActivity(intent);
    }


    @OnClick({R.id.act_route_active_detail_iv_back,
            R.id.act_route_active_detail_iv_share,
            R.id.act_route_active_detail_tvChangeKM,
            R.id.act_route_active_detail_tvCurPosition, R.id.act_route_active_detail_tvCurRanking
            , R.id.act_route_active_detail_tvCurRanking2, R.id.act_route_active_detail_tvMoreRanking})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_route_active_detail_iv_share:
                // Sharing and rankings need the loaded detail. Taps made before the first detail
                // response are ignored.
                if (routeActiveDetailItem != null)
                    ShareRouteActiveActivity.startActivity(mContext, String.valueOf(routeActiveDetailItem.id));
                break;
            case R.id.act_route_active_detail_tvMoreRanking:
            case R.id.act_route_active_detail_tvCurRanking:
            case R.id.act_route_active_detail_tvCurRanking2:
                if (routeActiveDetailItem != null)
                    RouteActiveRankingDetailActivity.startActivity(mContext, routeActiveDetailItem);
                break;
            case R.id.act_route_active_detail_tvChangeKM:
                // Both today's step info and the detail are needed to work out how many steps can
                // be exchanged, so either one missing stops here with a toast.
                if (MApp.getInstance().getTodayStepInfo() == null || routeActiveDetailItem == null) {
                    ToastUtil.showMidleToast("数据加载异常，请稍候再试！");
                    return;
                }
                // The offer is today's step count minus the steps already used on the route, cast
                // to int. For example, 8000 today with lastRunStep 3000 offers 5000.
                RouteActiveChangeStepDialogView changeStepDialogView = new RouteActiveChangeStepDialogView(mContext, (int) (MApp.getInstance().getTodayStepInfo().stepNumber - routeActiveDetailItem.lastRunStep));
                changeStepDialogView.setOnClickSubmitListener(new RouteActiveChangeStepDialogView.SubmitListener() {
                    @Override
                    public void onClickSubmit() {
                        // The record update runs only from the ad's close callback. A click on the
                        // ad does nothing here.
                        ADCallBackUtils.loadCSJInteractionCSJAdFull(mContext, "YOUR_CSJ_APP_ID", 0L, new ADCallBack() {
                            @Override
                            public void onClose() {
                                // The ids come from the detail item held when the ad closes, not
                                // when the dialog opened.
                                updateRouteActiveRecord(String.valueOf(routeActiveDetailItem.id), String.valueOf(routeActiveDetailItem.recordId));
                            }

                            @Override
                            public void onClick() {

                            }
                        }, false);
                    }
                });
                new XPopup.Builder(getContext()).asCustom(changeStepDialogView).show();
                break;
            case R.id.act_route_active_detail_tvCurPosition:
                // curPositionInfo can be null even when the detail is loaded. In that case the tap
                // shows nothing.
                if (routeActiveDetailItem != null && routeActiveDetailItem.curPositionInfo != null) {
                    RouteMarkTipsDialogView dialogView = new RouteMarkTipsDialogView(mContext, routeActiveDetailItem.curPositionInfo.name, routeActiveDetailItem.curPositionInfo.des);
                    new XPopup.Builder(getContext()).asCustom(dialogView).show();
                }
                break;
            case R.id.act_route_active_detail_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        // activeId has to be set first, because initViewPager copies it into the fragment
        // arguments and getRouteDetail sends it in the request.
        activeId = getIntent().getStringExtra(ACTIVE_ID);
        initViewPager();
        // The indicator is bound after the pager has its adapter, and its title order must match
        // the fragment order.
        initViewPagerIndication();
        getRouteDetail();
    }

    @Override
    protected IView getIView() {
        // No MVP view or presenter is used. Requests are made directly through the encryption
        // wrapper in the methods below.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_route_active_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        //必须要写
        mapView.onCreate(savedInstanceState);
        // The map is fetched and styled once. aMap is package-private because MarkerIconTarget
        // adds the avatar marker to it.
        if (aMap == null) {
            aMap = mapView.getMap();
            loadCustomerMap();
        }
    }

    AMap aMap;

    /**
     * Reads two style files from assets into arrays sized by available(). If opening or reading
     * throws, the trace is printed and any array not yet filled stays null. The style options are
     * still applied with whatever was read, followed by the fixed UI settings.
     */
    private void loadCustomerMap() {
        if (aMap == null) return;
        InputStream styleIs = null;
        InputStream extraStyleIs = null;
        byte[] styleData = null;
        byte[] extraStyleData = null;
        try {
            styleIs = getAssets().open("style.data");
            styleData = new byte[styleIs.available()];
            styleIs.read(styleData);
            extraStyleIs = getAssets().open("style_extra.data");
            extraStyleData = new byte[extraStyleIs.available()];
            extraStyleIs.read(extraStyleData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whichever step failed, and each is checked for null
            // because opening may not have happened.
            try {
                if (styleIs != null) {
                    styleIs.close();
                }
                if (extraStyleIs != null) {
                    extraStyleIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CustomMapStyleOptions styleOptions = new CustomMapStyleOptions();
        styleOptions.setStyleData(styleData);
        styleOptions.setStyleExtraData(extraStyleData);
        aMap.setCustomMapStyle(styleOptions);
        // No zoom buttons, compass or rotation gestures, a minimum zoom of 4, and pinch scaling
        // centred on the map centre.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);
        aMap.setMinZoomLevel(4f);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    private void initViewPagerIndication() {
        // Title positions must match mFragmentList: index 0 is the total ranking (type 1) and
        // index 1 is today's ranking (type 2).
        mIndicatorList.add("总排行榜");
        mIndicatorList.add("今日排行榜");
        pagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(mIndicatorList.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.parseColor("#000000"));
                titleView.setSelectedColor(Color.parseColor("#F75455"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped title's index becomes the pager's current page. Swiping is
                        // switched off below, so tapping a title is how the user changes page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With MODE_EXACTLY the line uses the fixed 20dp width set below rather than the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#F75455"));
                return indicator;
            }
        });
        pagerIndicator.setNavigator(commonNavigator);
        viewPager.setNoScroll(true);
        // Binding keeps the indicator's selection in step with the pager's current page.
        ViewPagerHelper.bind(pagerIndicator, viewPager);
    }

    private void initViewPager() {
        RouteActiveRankingIndexFragment totalRankingFragment = new RouteActiveRankingIndexFragment();
        Bundle totalBundle = new Bundle();
        totalBundle.putString("activeId", activeId);
        // type 1 marks the total ranking and type 2 today's ranking. Both pages get the same
        // challenge id.
        totalBundle.putInt("type", 1);
        totalRankingFragment.setArguments(totalBundle);
        RouteActiveRankingIndexFragment todayRankingFragment = new RouteActiveRankingIndexFragment();
        Bundle todayBundle = new Bundle();
        todayBundle.putString("activeId", activeId);
        todayBundle.putInt("type", 2);
        todayRankingFragment.setArguments(todayBundle);

        mFragmentList.add(totalRankingFragment);
        mFragmentList.add(todayRankingFragment);
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(assetsRecordViewPageAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after the activity's own teardown, which keeps the forwarding
        // in lifecycle order.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only onPause checks mapView for null before forwarding.
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }

    /**
     * Sends the exchange for one record while a loading dialog shows. Status 1 means success: the
     * detail is reloaded and, if the route is now finished, a medal dialog opens. Any other status
     * shows the server's des text. Request errors show the API message for APIException and the
     * throwable's message otherwise.
     */
    private void updateRouteActiveRecord(String activeId, String recordId) {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateRouteActiveRecord(activeId, recordId).subscribe(new Consumer<RouteActiveStatus>() {
            @Override
            public void accept(RouteActiveStatus item) throws Exception {
                hideLoadDialog();
                if (item.status == 1) {
                    getRouteDetail();
                    if (item.isFinish) {
                        // The medal dialog is built from the detail item held right now, before
                        // the reload requested above has replaced it.
                        RouteActiveMedalDialogView medalDialogView = new RouteActiveMedalDialogView(mContext, routeActiveDetailItem);
                        medalDialogView.setOnClickListener(new RouteActiveMedalDialogView.ClickListener() {
                            @Override
                            public void onGet() {

                            }
                        });
                        new XPopup.Builder(mContext).asCustom(medalDialogView).show();
                    }
                } else {
                    CustomerToast.showToast(mContext, item.des, false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    /**
     * The refresh entry point used by initData and by a successful exchange. It just runs the
     * detail request.
     */
    private void getRouteDetail() {
        getActiveDetail();
    }

    /**
     * Set by each detail response and null until the first one arrives. It is package-private
     * because MarkerIconTarget reads the user's current coordinates from it.
     */
    RouteActiveDetailItem routeActiveDetailItem;

    /**
     * Loads the detail, stores it and looks up the cached route map by the numeric id. On a cache
     * miss it fetches the map and leaves the loading dialog to getRouteMap. On a hit it hides the
     * dialog and draws at once. The text views are filled in either case.
     */
    private void getActiveDetail() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRouteActiveDetail(activeId).subscribe(new Consumer<RouteActiveDetailItem>() {
            @Override
            public void accept(RouteActiveDetailItem item) throws Exception {
                routeActiveDetailItem = item;
                activeMap = UserDataCacheManager.getInstance().getRouteActiveMap(Integer.parseInt(activeId));
                if (activeMap == null) {
                    // The loading dialog stays open here on purpose: getRouteMap shows it again
                    // and hides it when the map response or error arrives.
                    getRouteMap();
                } else {
                    hideLoadDialog();
                    drawRoute();
                }
                // Runs right after the branch above, so on a cache miss the texts appear before
                // the fetched route is drawn.
                showRouteInfo();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    private void getRouteMap() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getActiveRouteMapInfo(activeId).subscribe(new Consumer<RouteActiveMap>() {
            @Override
            public void accept(RouteActiveMap item) throws Exception {
                hideLoadDialog();
                // A null response leaves activeMap unchanged, which is null after a cache miss.
                // drawRoute then draws nothing, and nothing is cached.
                if (item != null) {
                    activeMap = item;
                    // Cached under the numeric id, so later visits to the same challenge skip this
                    // request.
                    UserDataCacheManager.getInstance().saveRouteActiveMap(Integer.parseInt(activeId), activeMap);
                }
                drawRoute();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    private void showRouteInfo() {
        if (routeActiveDetailItem != null) {
            try {
                // The progress bars take whole-number values: the distance is formatted with no
                // decimals, then parsed. Any parse failure is caught and the bars keep their
                // previous state. A run distance of 0 or less is shown as progress 1.
                pb.setMax(Integer.parseInt(ToolUtil.getZeroPointText(routeActiveDetailItem.totalKm)));
                pb.setProgress(Integer.parseInt(ToolUtil.getZeroPointText(routeActiveDetailItem.totalRunKM > 0 ? routeActiveDetailItem.totalRunKM : 1)));
                pbq.setMax(Integer.parseInt(ToolUtil.getZeroPointText(routeActiveDetailItem.totalKm)));
                pbq.setProgress(Integer.parseInt(ToolUtil.getZeroPointText(routeActiveDetailItem.totalRunKM > 0 ? routeActiveDetailItem.totalRunKM : 1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTitle.setText(routeActiveDetailItem.name);
            // Both server timestamps must match this pattern. If either fails to parse, the dates
            // parsed before the failure keep their values and the rest stay null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long curTime = System.currentTimeMillis();
            Date endDate = null;
            Date addDate = null;
            try {
                endDate = simpleDateFormat.parse(routeActiveDetailItem.activeEndTime);
                addDate = simpleDateFormat.parse(routeActiveDetailItem.addTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long endTime = 0;
            if (endDate != null) {
                endTime = endDate.getTime();
            }
            if (addDate != null) {
                // The time elapsed since joining plus one full day (86,400,000 ms) is passed to
                // ToolUtil.getDay. For example, joining two hours ago passes 26 hours.
                long addTime = addDate.getTime();
                addTime = curTime - addTime;
                addTime = addTime + 60 * 60 * 24 * 1000;
                tvTotalTody.setText(ToolUtil.getDay(addTime));
            }
            // Run distance divided by 500. For example, 1250 gives 2.5 before formatting with two
            // decimals. The same value is shown again below with the 里 unit.
            tvTotalRunM.setText(ToolUtil.getTwoPointText(routeActiveDetailItem.totalRunKM / 500d));
            tvTotalM.setText(new StringBuffer()
                    .append("目标")
                    .append(ToolUtil.getZeroPointText(Math.floor(routeActiveDetailItem.totalKm / 500d)))
                    .append("里").toString());
            if (routeActiveDetailItem.curPositionInfo != null) {
                tvCurPosition.setText(routeActiveDetailItem.curPositionInfo.name);
            }
            if (routeActiveDetailItem.nextPositionInfo != null) {
                // The distance still needed for the next stop is its cumulative distance minus the
                // distance run, divided by 500. For example, (3000 - 2000) / 500 gives 2.00 里.
                tvNextPositionKm.setText(ToolUtil.getTwoPointText((routeActiveDetailItem.nextPositionInfo.cumulateDistance - routeActiveDetailItem.totalRunKM) / 500d) + "里");
            }
            tvTotalRunKM.setText(ToolUtil.getTwoPointText(routeActiveDetailItem.totalRunKM / 500d) + "里");
            tvCurRangking.setText(String.valueOf(routeActiveDetailItem.curTotalRanking));
            tvTodayRunStep.setText(routeActiveDetailItem.lastRunStep + "步");
            if (MApp.getInstance().getTodayStepInfo() != null)
                tvTodayCanRunStep.setText(MApp.getInstance().getTodayStepInfo().stepNumber - routeActiveDetailItem.lastRunStep + "步");
            tvRule.setText(routeActiveDetailItem.rule);
            if (!TextUtils.isEmpty(routeActiveDetailItem.medalPicUrl)) {
                // A medal URL loads with the loading image as both placeholder and error image. An
                // empty URL shows that image directly.
                CommonImageLoader.getInstance().load(routeActiveDetailItem.medalPicUrl).error(R.mipmap.image_loading_img).placeholder(R.mipmap.image_loading_img).into(ivMedal);
            } else {
                ivMedal.setImageResource(R.mipmap.image_loading_img);
            }
            tvMedal.setText(new StringBuffer().append(routeActiveDetailItem.medalName).append("勋章 X1").toString());
            tvPrizeCoins.setText(new StringBuffer().append("金币 X").append(routeActiveDetailItem.prizeCoins).toString());
            // The colour span starts at 6, the length of the Chinese prefix, and ends after the
            // digits of the count. For example, 128 people colours characters 6 to 9, which is
            // exactly "128".
            setTexViewByStyle(tvFinishPeopleNumber,
                    new ForegroundColorSpan(Color.parseColor("#F88F04")),
                    6,
                    (6 + String.valueOf(routeActiveDetailItem.totalFinishPeople).length()),
                    new StringBuffer().append("截止目前已有").append(routeActiveDetailItem.totalFinishPeople).append("人完成挑战").toString());
            // The button is usable only while finishStatus is 0. For the label, status 2 takes
            // precedence, then a nonzero finishStatus, and otherwise the exchange label shows.
            tvChangeKM.setEnabled(routeActiveDetailItem.finishStatus == 0);
            tvChangeKM.setText(routeActiveDetailItem.status == 2 ? "已结束" : routeActiveDetailItem.finishStatus != 0 ? "已完成里程" : "兑换里程");
        }
    }

    /**
     * Applies one span over [start, end) to content. A URLSpan also needs LinkMovementMethod, or
     * the link cannot be tapped.
     */
    private void setTexViewByStyle(TextView textView, ParcelableSpan parcelableSpan, int start, int end, String content) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(parcelableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        if (parcelableSpan instanceof URLSpan) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * routeLatLngs holds every route point and is what initMapBounds fits the camera to.
     * mineLatLngs holds only the walked part.
     */
    private List<LatLng> routeLatLngs;
    private List<LatLng> mineLatLngs;
    private LatLng startPoint = null;
    private LatLng endPoint = null;
    /**
     * The named stops that got markers in the last draw. MarkerClickListener searches this list by
     * marker id.
     */
    List<RouteActivePosition> markPositions;
    private void drawRoute() {
        Log.i("ddd3ee", "drawRoute");
        // Nothing is drawn unless the route has at least one point and the detail is loaded. This
        // is also what lets initMapBounds build bounds from a non-empty list.
        if (activeMap != null && activeMap.latlngs != null && activeMap.latlngs.size() > 0 && routeActiveDetailItem != null) {
            // Clearing first removes the markers and polylines from any earlier draw. This way a
            // reload after an exchange does not stack lines, and the marker ids in markPositions
            // all belong to the new markers.
            aMap.clear();
            routeLatLngs = new ArrayList<>();
            mineLatLngs = new ArrayList<>();
            markPositions = new ArrayList<>();
            for (RouteActivePosition position : activeMap.latlngs) {
                LatLng latLng = new LatLng(position.latitude, position.longitude);
                routeLatLngs.add(latLng);
                // A point counts as walked when its cumulative distance is at most the distance
                // run. With 2000 run, points at 0, 1500 and 2000 are included, but 2500 is not.
                if (position.cumulateDistance <= routeActiveDetailItem.totalRunKM) {
                    mineLatLngs.add(latLng);
                }
                if (!TextUtils.isEmpty(position.name)) {
                    // Only positions with a name get a marker. The marker's id is stored on the
                    // position so a tap can be mapped back to it.
                    position.markerId = aMap.addMarker(new MarkerOptions().position(latLng)).getId();
                    markPositions.add(position);
                }
            }
            // The walked line ends at the user's reported position, which can lie between two
            // route points.
            mineLatLngs.add(new LatLng(routeActiveDetailItem.curLatitude, routeActiveDetailItem.curLongitude));
            aMap.addPolyline(new PolylineOptions().addAll(routeLatLngs).width(12f).color(Color.parseColor("#9FD6FF")));
            // The walked part is added after the full route, in a different colour and at the same
            // width.
            aMap.addPolyline(new PolylineOptions().addAll(mineLatLngs).width(12f).color(Color.parseColor("#F75455")));
            // A new listener is set on every draw. It reads markPositions through the activity, so
            // it sees the list rebuilt above.
            aMap.setOnMarkerClickListener(new MarkerClickListener(this));
            String avatarUrl = UserDataCacheManager.getInstance().getUserInfo().avatarUrl;
            // No address, no image: Glide goes straight to the target's failure branch, the default avatar.
            Glide.with(this).asBitmap().load(TextUtils.isEmpty(avatarUrl) ? null : avatarUrl).into(new MarkerIconTarget(this));
            initMapBounds();
        }
    }

    /**
     * Fits the camera to all route points with 25dp padding and overwrites the update's zoom field
     * with 5f before moving. It depends on drawRoute having filled routeLatLngs first.
     */
    private void initMapBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : routeLatLngs) {
            builder.include(latLng);
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), DensityUtil.dp2px(25f));
        update.getCameraUpdateFactoryDelegate().zoom = 5f;
        aMap.moveCamera(update);
    }

}
