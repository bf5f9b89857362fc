/*
 * Runs the home screen for running: it shows the user's run distance, the current run route card,
 * a list of fitness sub-courses and a feed ad, and it starts a run after a permission check and an
 * interstitial ad. initData sets up the refresh listener and the start-button pulse, then fires
 * parallel network requests. Each request writes its result into activity fields (sportRouteItem,
 * footInfo, fitnessCourseItems) and then redraws its part of the screen. Pull-to-refresh repeats
 * the same request set through reloadData. Route changes made on other screens arrive as RxBus
 * events on the "CHANGE_RUN_ROUTE" tag, so the object must stay registered with RxBus between
 * initView and onDestroy.
 */
package com.callano.pedometer.activity.run;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RemoteController;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateMActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.utils.ToastUtil;
import cn.frank.androidlib.widget.YLCircleImageView;
import cn.frank.androidlib.widget.viwpager.AssetsRecordViewPageAdapter;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.fitness.FitnessCourseDetailActivity;
import com.callano.pedometer.adapter.fitness.FitnessCourseChildRvAdapter;
import com.callano.pedometer.audio.player.MusicNotificationListenerService;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.fitness.FitnessCourseItem;
import com.callano.pedometer.entity.foot.FootInfo;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.ADCallBack;
import com.callano.pedometer.utils.ADCallBackUtils;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.GMAdUtils2;
import com.callano.pedometer.widget.dialog.FootTargetDialogView;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.callano.pedometer.widget.recy.GridItemDecoration;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no presenter or IView; all network work goes straight through EnpcryptionRetrofitWrapper.
 * Every subscription is added to mSubscriptions, which the base activity holds.
 */
public class RunMainActivity extends AbsTemplateMActivity {

    private ServiceConnection mServiceConnection;
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    private CommonTitleBarHelp mCommonTitleBarHelp;
    private RemoteController.OnClientUpdateListener mOnClientUpdateListener;
    private MusicNotificationListenerService mNotificationListenerService;
    @BindView(R.id.act_run_main_tv_todayRunM)
    TextView tvTodayRunM;
    @BindView(R.id.act_run_main_tv_totalRunM)
    TextView tvTotalRunM;
    @BindView(R.id.act_run_main_tv_title)
    TextView tvRouteTitle;
    @BindView(R.id.act_run_main_tv_des)
    TextView tvRouteDes;
    @BindView(R.id.act_run_main_tv_people)
    TextView tvRoutePeople;
    @BindView(R.id.act_run_main_tv_licheng)
    TextView tvRouteLiCheng;
    @BindView(R.id.act_run_main_iv_routeImg)
    YLCircleImageView ivRouteImg;
    @BindView(R.id.act_run_main_tv_rv)
    RecyclerView rvCourse;
    /**
     * Created lazily on the first successful course response and reused by every later one.
     */
    private FitnessCourseChildRvAdapter fitnessCourseRvAdapter;
    /**
     * The route currently shown and used to start a run. It is null until a route request returns
     * a non-empty list, and a later empty or null list keeps the previous value. It is written by
     * getRunRoute and changeRunRoute and read by the click handler, showRouteInfo and toFoot.
     */
    private SportRouteItem sportRouteItem;
    @BindView(R.id.act_run_main_iv_start)
    TextView ivStart;
    /**
     * Holds the last run-info response; getRunInfo writes it.
     */
    private FootInfo footInfo;
    @BindView(R.id.act_run_main_fl_ad)
    FrameLayout flAd;
    @BindView(R.id.act_run_main_srl_view)
    SmartRefreshLayout mSrlView;

    private final List<String> mIndicatorList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Formats with at least one integer digit and exactly two decimals, so 0.5 becomes "0.50" and
     * 12.345 becomes "12.35" under the default HALF_EVEN rounding.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Built in loadData and cancelled in onDestroy; its child animators repeat endlessly, so it
     * runs until cancelled.
     */
    private AnimatorSet animSet;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RunMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the Long under the extra key "courseId"; the overload above adds no extra.
     */
    public static void startActivity(Context context, Long courseId) {
        Intent intent = new Intent(context, RunMainActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }


    /**
     * The cast happens only when the base class's title bar helper is a CommonTitleBarHelp;
     * otherwise the method returns and the title bar is left as the base class set it.
     */
    @Override
    protected void initTitleBar() {
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp == null) {
            return;
        }
        mCommonTitleBarHelp.hiddenTitleBar();
    }

    /**
     * Returning null means no presenter is attached; the screen drives its own requests.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }


    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_main;
    }

    /**
     * Returns null to match the missing presenter.
     */
    @Override
    protected IView getIView() {
        return null;
    }


    /**
     * Four targets (route card, ranking, start, change route) first check CommonBizUtils.isLogin
     * and do nothing when it reports false. Back, stretching and target run without a login check.
     */
    @OnClick({R.id.act_run_main_rl_route,
            R.id.act_run_main_iv_start, R.id.act_run_main_tv_runRanking, R.id.act_run_main_tv_changeRoute, R.id.act_run_main_iv_back, R.id.act_run_main_ll_lashen, R.id.act_run_main_ll_mubiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_run_main_rl_route:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                // The route card can be tapped before any route response has arrived; in that case
                // nothing opens.
                if (sportRouteItem == null) {
                    return;
                }
                RunRouteDetailActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
                break;
            case R.id.act_run_main_iv_back:
                finish();
                break;
            case R.id.act_run_main_ll_lashen:
                // Opens the course detail for the fixed id 39.
                FitnessCourseDetailActivity.startActivity(mContext, 39L);
                break;
            case R.id.act_run_main_tv_runRanking:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                RunRankingActivity.startActivity(mContext);
                break;
            case R.id.act_run_main_iv_start:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                toFoot();
                break;
            case R.id.act_run_main_tv_changeRoute:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                ChangeRouteListActivity.startActivity(mContext);
                break;
            case R.id.act_run_main_ll_mubiao:
                gomubiao();
                break;
        }
    }


    /**
     * The ad container's visibility follows MApp.isCanAd, but the feed ad is initialised in both
     * cases. loadData must run before reloadData so that the refresh listener and the animation
     * exist before the first requests start.
     */
    @Override
    public void initData() {
        if (MApp.getInstance().isCanAd()) {
            flAd.setVisibility(View.VISIBLE);
        } else {
            flAd.setVisibility(View.GONE);
        }
        GMAdUtils2.iniAdFeed(this, flAd, "102399272");

        loadData();
        reloadData();
        checkRunMedal();

    }

    /**
     * Logged-out users skip the check entirely. Each medal the call emits opens a medal dialog
     * whose claim callback does nothing here, and errors are dropped silently with no toast.
     */
    private void checkRunMedal() {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .checkRunMedal()
                .subscribe(new Consumer<MedalItem>() {
                    @Override
                    public void accept(MedalItem medalItem) throws Exception {
                        NMedalDialogView medalDialogView = new NMedalDialogView(mContext, String.valueOf(medalItem.id), "");
                        medalDialogView.setOnClickListener(new NMedalDialogView.ClickListener() {
                            @Override
                            public void onGet() {
                            }
                        });
                        new XPopup.Builder(getContext())

                                .asCustom(medalDialogView)
                                .show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Registration lets changeRunRoute receive bus events; onDestroy undoes it.
     */
    @Override
    protected void initView() {
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    /**
     * Only getRunInfo ends the refresh spinner, in both of its callbacks. For logged-out users
     * there is no such call, so the spinner is ended here at once. Route and course requests run
     * whatever the login state and do not touch the spinner.
     */
    private void reloadData() {
        if (UserDataCacheManager.getInstance().isLogin()) {
            getRunInfo();
        } else {
            mSrlView.finishRefresh();
            mSrlView.finishLoadMore();
        }
        getRunRoute();
        getFitnessCourseDetail();
    }


    /**
     * Wires pull-to-refresh back to reloadData, starts the start-button pulse and republishes the
     * cached user data.
     */
    private void loadData() {
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadData();
            }
        });

        animSet = new AnimatorSet();
        // Each cycle scales the start button from 1.0 to 1.05 and back to 1.0 on both axes. The
        // set's 1000 ms duration applies to both children, and INFINITE repeat keeps them pulsing
        // together.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(ivStart, "scaleX", new float[]{1.0f, 1.05f, 1.0f});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(ivStart, "scaleY", new float[]{1.0f, 1.05f, 1.0f});
        scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        animSet.setDuration(1000);
        animSet.play(scaleXAnim).with(scaleYAnim);
        animSet.start();

        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // Posts the cached UserInfo on the "USER_DATA_UPDATE" tag so that subscribers of that
            // tag get current data; nothing is posted when no user info is cached.
            RxBus.get().post("USER_DATA_UPDATE", userInfo);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("CHANGE_RUN_ROUTE")})
    public void changeRunRoute(String roadId) {
        // Taps on the route already shown send no request. The tag carries a road id as a string,
        // compared against the current route's roadId, if one has loaded.
        if (sportRouteItem != null && roadId.equals(String.valueOf(sportRouteItem.roadId))) {
            return;
        }
        // The server returns a route list after the change. The route picked is the first item
        // whose lockStatus equals 2, or else the first item. For example, [A(lockStatus 1), B(2),
        // C(2)] picks B, and [A(1), C(3)] picks A. A null or empty list leaves the current route,
        // which showRouteInfo then redraws.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .updateRunRoute(roadId).subscribe(new Consumer<ArrayList<SportRouteItem>>() {
                    @Override
                    public void accept(ArrayList<SportRouteItem> sportRouteItems) throws Exception {
                        if (sportRouteItems != null && sportRouteItems.size() > 0) {
                            boolean hasSel = false;
                            for (SportRouteItem item : sportRouteItems) {
                                if (item.lockStatus == 2) {
                                    hasSel = true;
                                    sportRouteItem = item;
                                    break;
                                }
                            }
                            if (!hasSel) {
                                sportRouteItem = sportRouteItems.get(0);
                            }
                        }
                        showRouteInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // API errors show the server's message; any other throwable shows its own
                        // message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }


    /**
     * Logs an analytics event, then opens a target dialog seeded with MApp's target value and the
     * cached target. The confirmed text is parsed as a decimal int and written back to
     * UserDataCacheManager.
     */
    private void gomubiao() {
        MobclickAgent.onEvent(mContext, "FootFragmentmub");
        FootTargetDialogView dialogView = new FootTargetDialogView(mContext, "距离目标", MApp.getInstance().getFootTarget(), String.valueOf(UserDataCacheManager.getInstance().getFootTarget()));

        dialogView.setOnClickFinishListener(new FootTargetDialogView.FinishListener() {
            @Override
            public void onFinish(String msg) {
                UserDataCacheManager.getInstance().setFootTarget(Integer.parseInt(msg));

            }
        });

        new XPopup.Builder(getContext())
                .asCustom(dialogView)
                .show();
    }

    private void toFoot() {
        // The cast assumes mContext is this Activity, which RxPermissions needs in order to attach
        // its request.
        RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
        rxPermissions.setLogging(true);
        // With several permissions, RxPermissions' request emits a single Boolean that is true
        // only when all of them are granted. Any denial shows the toast below, which asks the user
        // to enable storage and location permissions.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The run starts once the interstitial ad is closed
                            ADCallBackUtils.loadCSJInteractionCSJAdFull(mContext, "102114049", 8341000039L, new ADCallBack() {
                                @Override
                                public void onClose() {
                                    // A run is started only if a route has loaded; otherwise
                                    // closing the ad does nothing. The run receives the route's
                                    // roadId and medalId as strings.
                                    if (sportRouteItem != null) {
                                        RunActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId), String.valueOf(sportRouteItem.medalId));
                                    }
                                }

                                @Override
                                public void onClick() {

                                }
                            }, false);
                        } else {
                            ToastUtil.showMidleToast("为了能够正常使用该功能，您需要先开启获取手机存储和定位相关权限!");
                        }
                    }
                });


    }


    /**
     * 获取线路
     */
    private void getRunRoute() {
        // Logged-in users get their own list, and the chosen route may be confirmed with the
        // server. Logged-out users get a public list and always take its first item.
        if (UserDataCacheManager.getInstance().isLogin()) {
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                    .getRunRouteList()
                    .subscribe(new Consumer<ArrayList<SportRouteItem>>() {
                                   @Override
                                   public void accept(ArrayList<SportRouteItem> sportRouteItems) throws Exception {
                                       // hasSel is declared outside the size check so that the
                                       // branch below can tell whether a lockStatus 2 item was
                                       // found.
                                       boolean hasSel = false;
                                       if (sportRouteItems != null && sportRouteItems.size() > 0) {
                                           for (SportRouteItem item : sportRouteItems) {
                                               // Logs every item of the list under a fixed tag.
                                               Log.i("33333444", "d" + item.toString());
                                               if (item.lockStatus == 2) {
                                                   hasSel = true;
                                                   sportRouteItem = item;
                                                   break;
                                               }
                                           }
                                           if (!hasSel) {
                                               sportRouteItem = sportRouteItems.get(0);
                                           }
                                       }
                                       // When the list had an item with lockStatus 2, or no route
                                       // at all, it is shown as is. Otherwise the first route is
                                       // sent to updateRunRoute, and the route is picked again
                                       // from the list that call returns.
                                       if (hasSel || sportRouteItem == null) {
                                           showRouteInfo();
                                       } else {
                                           mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                                                   .updateRunRoute(String.valueOf(sportRouteItem.roadId)).subscribe(new Consumer<ArrayList<SportRouteItem>>() {
                                                       @Override
                                                       public void accept(ArrayList<SportRouteItem> sportRouteItems) throws Exception {
                                                           // Same selection rule as changeRunRoute: the first
                                                           // item with lockStatus 2, otherwise the first item,
                                                           // and the current route is kept on an empty or null
                                                           // list.
                                                           if (sportRouteItems != null && sportRouteItems.size() > 0) {
                                                               boolean hasSel = false;
                                                               for (SportRouteItem item : sportRouteItems) {
                                                                   if (item.lockStatus == 2) {
                                                                       hasSel = true;
                                                                       sportRouteItem = item;
                                                                       break;
                                                                   }
                                                               }
                                                               if (!hasSel) {
                                                                   sportRouteItem = sportRouteItems.get(0);
                                                               }
                                                           }
                                                           showRouteInfo();
                                                       }
                                                   }, new Consumer<Throwable>() {
                                                       @Override
                                                       public void accept(Throwable throwable) throws Exception {
                                                           if (throwable instanceof ESRetrofitUtil.APIException) {
                                                               CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                                                           } else {
                                                               CustomerToast.showToast(mContext, throwable.getMessage(), false);
                                                           }
                                                       }
                                                   }));
                                       }


                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       if (throwable instanceof ESRetrofitUtil.APIException) {
                                           CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                                       } else {
                                           CustomerToast.showToast(mContext, throwable.getMessage(), false);
                                       }
                                   }
                               }
                    ));

        } else {
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                    .getRRoutelistNoLogin().subscribe(new Consumer<ArrayList<SportRouteItem>>() {
                        @Override
                        public void accept(ArrayList<SportRouteItem> sportRouteItems) throws Exception {
                            // The no-login list has no lockStatus check; the first item is always
                            // shown. An empty or null list keeps whatever route was set before.
                            if (sportRouteItems != null && sportRouteItems.size() > 0) {
                                sportRouteItem = sportRouteItems.get(0);
                            }
                            showRouteInfo();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable instanceof ESRetrofitUtil.APIException) {
                                CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                            } else {
                                CustomerToast.showToast(mContext, throwable.getMessage(), false);
                            }
                        }
                    }));
        }

    }


    /**
     * Both callbacks end the refresh spinner, so a failed request still clears it, and a failure
     * shows no message.
     */
    private void getRunInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getRunInfo().subscribe(new Consumer<FootInfo>() {
                    @Override
                    public void accept(FootInfo footInfo) throws Exception {
                        // The callback can arrive when the bound view is no longer set; it returns
                        // before touching any view.
                        if (mSrlView == null) {
                            return;
                        }
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        RunMainActivity.this.footInfo = footInfo;
                        // totalKm is in metres, shown in km with two decimals, e.g. 3141.59
                        // shows as "3.14" and 500 as "0.50".
                        tvTodayRunM.setText(decimalFormat.format(footInfo.totalKm / 1000.0));
                        tvTotalRunM.setText(decimalFormat.format(footInfo.totalKm / 1000.0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mSrlView == null) {
                            return;
                        }
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                    }
                }));
    }

    /**
     * The image falls back to the loading placeholder when the route has no img value. With no
     * route yet the card is left as it is.
     */
    private void showRouteInfo() {
        // Only the route card's views change; the card keeps its previous content while
        // sportRouteItem is null.
        if (sportRouteItem != null) {
            if (!TextUtils.isEmpty(sportRouteItem.img)) {
                CommonImageLoader.getInstance().load(sportRouteItem.img).error(R.mipmap.image_loading_img).placeholder(R.mipmap.image_loading_img).into(ivRouteImg);
            } else {
                ivRouteImg.setImageResource(R.mipmap.image_loading_img);
            }
            tvRouteTitle.setText(sportRouteItem.title);
            tvRouteDes.setText(sportRouteItem.details);
            // Builds the participant label from cumulativePartNum, e.g. 120 gives "120人参与".
            tvRoutePeople.setText(new StringBuffer().append(sportRouteItem.cumulativePartNum).append("人参与"));
            // mileage is multiplied by 1000.0, so the result is a double and prints with a decimal
            // part. For example, mileage 2.5 gives "全程2500.0米".
            tvRouteLiCheng.setText(new StringBuffer().append("全程").append(sportRouteItem.mileage * 1000.0).append("米"));
        }
    }

    /**
     * One list reused for every response. It is cleared and refilled, then handed to the adapter.
     */
    private List<FitnessCourseItem> fitnessCourseItems = new ArrayList<>();

    /**
     * Requests the course with fixed id 25 and shows its child courses. The load dialog is hidden
     * on both success and failure.
     */
    private void getFitnessCourseDetail() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getFitnessCourseDetail(25L).subscribe(new Consumer<FitnessCourseItem>() {
                    @Override
                    public void accept(FitnessCourseItem fitnessCourseItem) throws Exception {
                        hideLoadDialog();
                        // Clearing before the size check means that a response with no children
                        // empties the list shown.
                        fitnessCourseItems.clear();
                        if (fitnessCourseItem != null && fitnessCourseItem.childCourseList != null && fitnessCourseItem.childCourseList.size() > 0) {
                            fitnessCourseItems.addAll(fitnessCourseItem.childCourseList);
                        }


                        // The layout manager, divider, click handler and adapter are set up only
                        // on the first successful response; every response hands the list over.
                        if (fitnessCourseRvAdapter == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                            rvCourse.setLayoutManager(layoutManager);

                            GridItemDecoration decoration = new GridItemDecoration(mContext, 1);
                            decoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_course_divier_line_tran));
                            rvCourse.addItemDecoration(decoration);
                            fitnessCourseRvAdapter = new FitnessCourseChildRvAdapter(mContext);
                            fitnessCourseRvAdapter.setOnItemClickListener(new FitnessCourseChildRvAdapter.OnItemClickListener<FitnessCourseItem>() {
                                @Override
                                public void onClickItem(FitnessCourseItem fitnessCourseItem, int index) {
                                    // Opens the detail for the tapped child course's own id, not
                                    // the parent's.
                                    FitnessCourseDetailActivity.startActivity(mContext, fitnessCourseItem.id);
                                }
                            });
                            rvCourse.setAdapter(fitnessCourseRvAdapter);
                        }
                        fitnessCourseRvAdapter.setChangedData(fitnessCourseItems);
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

    @Override
    public void onDestroy() {
        // The base teardown runs first, then this object leaves RxBus so no further route-change
        // events reach it, and the start button's endless pulse stops.
        super.onDestroy();
        RxBus.get().unregister(this);
        animSet.cancel();
    }

    /**
     * Only defers to the base class; the screen does nothing extra on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only defers to the base class.
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves no state of its own, so route and course data are fetched again on recreation.
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes the screen with finish() directly instead of the base back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
