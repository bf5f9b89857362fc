/*
 * Drives the ride home screen, which shows the user's distance target, ride totals fetched from
 * the server, a two-tab ranking pager and a feed ad, and routes taps to other screens. initData
 * builds the pager, tabs and pulsing start animation through loadData, then loads ride totals and
 * checks for a medal; pull-to-refresh repeats only the totals request. Server results arrive
 * through subscriptions added to mSubscriptions and write straight into the bound views, so those
 * callbacks return early once mSrlView is null. Starting a ride goes through a permission request
 * and a full-screen ad before RideActivity opens.
 */
package com.callano.pedometer.activity.ride;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.RemoteController;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateMActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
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

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.fitness.FitnessCourseDetailActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.callano.pedometer.audio.player.AllSupportAudioAppActivity;
import com.callano.pedometer.audio.player.MusicControlViewActivity;
import com.callano.pedometer.audio.player.MusicNotificationListenerService;
import com.callano.pedometer.common.SpManager;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.foot.FootInfo;
import com.callano.pedometer.fragment.ride.RideRankingIndexFragment;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.ADCallBack;
import com.callano.pedometer.utils.ADCallBackUtils;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.GMAdUtils2;
import com.callano.pedometer.widget.NoScrollViewPager;
import com.callano.pedometer.widget.dialog.FootTargetDialogView;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * description ：骑行主页
 */
public class RideMainActivity extends AbsTemplateMActivity {
    @BindView(R.id.act_ride_main_srl_view)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.act_ride_main_pager_indicator)
    ViewPagerIndicator mViewPagerIndicator;
    @BindView(R.id.act_ride_main_sport_vp)
    NoScrollViewPager mViewPager;


    @BindView(R.id.act_ride_main_iv_mubiao)    //目标
            TextView mubiao;
    @BindView(R.id.act_ride_main_tv_total_km)
    TextView tvTotalKm;
    @BindView(R.id.act_ride_main_tv_last_km)
    TextView tvLastKm;
    @BindView(R.id.act_ride_main_tv_numbers)
    TextView tvNumbers;
    @BindView(R.id.act_ride_main_fl_ad)
    FrameLayout flAd;
    @BindView(R.id.act_ride_main_iv_start)
    TextView ivStart;
    @BindView(R.id.act_ride_main_iv_audio)
    ImageView ivAudio;

    /**
     * Tab titles; index i names the page at index i of mFragmentList, so both lists must be filled
     * in the same order.
     */
    private final List<String> mIndicatorList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    private MusicNotificationListenerService mNotificationListenerService;
    private RemoteController.OnClientUpdateListener mOnClientUpdateListener;
    private ServiceConnection mServiceConnection;
    private CommonTitleBarHelp mCommonTitleBarHelp;
    /**
     * Formats server distances with exactly two decimals, e.g. 1.5 becomes "1.50".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Pulsing start-button animation, created in loadData and cancelled in onDestroy.
     */
    private AnimatorSet animSet;
    /**
     * Last ride summary received in getFootInfo; null until the first successful request.
     */
    private FootInfo footInfo;

    /**
     * Opens the ride home screen with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RideMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as the plain overload but also puts the course id into the intent under the key
     * "courseId".
     */
    public static void startActivity(Context context, Long courseId) {
        Intent intent = new Intent(context, RideMainActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    /**
     * No presenter is used: this screen calls EnpcryptionRetrofitWrapper directly, so this method
     * and getIView both return null.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_ride_main;
    }

    /**
     * Hides the template title bar because the layout supplies its own back button. The cast only
     * happens when the helper is a CommonTitleBarHelp; otherwise mCommonTitleBarHelp stays null
     * and nothing is hidden.
     */
    @Override
    protected void initTitleBar() {
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    @Override
    public void initData() {
        loadData();
        // The ad container is hidden when MApp disallows ads, but the feed load call below still
        // runs in both cases.
        if (MApp.getInstance().isCanAd()) {
            flAd.setVisibility(View.VISIBLE);
        } else {
            flAd.setVisibility(View.GONE);
        }
        GMAdUtils2.iniAdFeed(this, flAd, "YOUR_FEED_AD_SLOT_ID");
        updateFootTarge();
        reloadData();
        checkRideMedal();
    }

    /**
     * Asks the server whether a ride medal is due and, on success, shows it in a popup; guests
     * skip the request entirely. Errors are swallowed, so a failed check shows nothing.
     */
    private void checkRideMedal() {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().checkRideMedal()
                .subscribe(new Consumer<MedalItem>() {
                    @Override
                    public void accept(MedalItem medalItem) throws Exception {
                        NMedalDialogView view = new NMedalDialogView(mContext, String.valueOf(medalItem.id), "");
                        // The get-button callback is empty, so a tap does nothing beyond what the
                        // dialog does itself.
                        view.setOnClickListener(new NMedalDialogView.ClickListener() {
                            @Override
                            public void onGet() {
                            }
                        });

                        new XPopup.Builder(getContext())
                                .asCustom(view)
                                .show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Registers for RxBus events; the matching unregister is in onDestroy.
     */
    @Override
    protected void initView() {
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    /**
     * Refreshes the ride totals for a logged-in user. A guest makes no request, so the refresh and
     * load-more indicators are closed here instead of in the getFootInfo callbacks, which would
     * otherwise never run.
     */
    private void reloadData() {
        if (UserDataCacheManager.getInstance().isLogin()) {
            getFootInfo();
        } else {
            mSrlView.finishRefresh();
            mSrlView.finishLoadMore();
        }
    }

    /**
     * Builds the widgets that need no server data: the refresh listener, pager and tabs, and the
     * start-button pulse. It then rebroadcasts any cached user info on the "USER_DATA_UPDATE" tag.
     */
    private void loadData() {
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadData();
            }
        });

        initViewPager();
        initViewPagerIndication();
        // The start button pulses 1 → 1.05 → 1 on both axes. The set's duration of 1000 ms
        // overrides the children's durations, and a repeat count of -1 (ValueAnimator.INFINITE)
        // loops it until onDestroy cancels it.
        animSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivStart, "scaleX", 1f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivStart, "scaleY", 1f, 1.05f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animSet.setDuration(1000);
        animSet.play(scaleX).with(scaleY);
        animSet.start();
        // Posted only when a cached user exists; for a guest nothing is broadcast.
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            RxBus.get().post("USER_DATA_UPDATE", userInfo);
        }
    }

    /**
     * Shows the stored distance target, e.g. 10 gives "目标: 10 公里". For a target of 0 the second
     * setText overwrites the first and the label shows the prompt "设置目标" instead.
     */
    public void updateFootTarge() {
        mubiao.setText("目标: " + UserDataCacheManager.getInstance().getFootTarget() + " 公里");
        if (UserDataCacheManager.getInstance().getFootTarget() == 0) {
            mubiao.setText("设置目标");
        }
    }

    /**
     * Logs an analytics event and opens the target picker, seeded with MApp's getFootTarget value
     * and the user's current target as text. On finish the chosen text is parsed as an int, saved
     * to UserDataCacheManager, and the label is redrawn through updateFootTarge.
     */
    private void gomubiao() {
        MobclickAgent.onEvent(mContext, "FootFragmentmub");
        FootTargetDialogView view = new FootTargetDialogView(mContext, "距离目标", MApp.getInstance().getFootTarget(),
                String.valueOf(UserDataCacheManager.getInstance().getFootTarget()));
        view.setOnClickFinishListener(new FootTargetDialogView.FinishListener() {
            @Override
            public void onFinish(String target) {
                UserDataCacheManager.getInstance().setFootTarget(Integer.parseInt(target));
                updateFootTarge();
            }
        });


        new XPopup.Builder(getContext())
                .asCustom(view)
                .show();
    }

    /**
     * One click handler serves all eight ids listed above, which RideMainActivity_ViewBinding
     * wires to it; dispatch is by view id.
     */
    @OnClick({R.id.act_ride_main_iv_back, R.id.act_ride_main_iv_mubiao, R.id.act_ride_main_iv_record, R.id.act_ride_main_tv_lookAll, R.id.act_ride_main_to_fitness_lashen, R.id.act_ride_main_to_fitness_lashen2, R.id.act_ride_main_iv_start, R.id.act_ride_main_iv_audio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_ride_main_iv_audio:
                // With nothing stored under "musicplayer" (the default is ""), the user first
                // picks a supported audio app; otherwise the control screen opens directly.
                if ("".equals(SpManager.getInstance().get("musicplayer", ""))) {
                    startActivity(new Intent(mContext, AllSupportAudioAppActivity.class));
                } else {
                    startActivity(new Intent(mContext, MusicControlViewActivity.class));
                }
                break;
            case R.id.act_ride_main_iv_start:
                toFoot();
                break;
            // Both lashen entries open FitnessCourseDetailActivity, each with its own fixed course
            // id.
            case R.id.act_ride_main_to_fitness_lashen2:
                FitnessCourseDetailActivity.startActivity(mContext, 39L);
                break;
            case R.id.act_ride_main_to_fitness_lashen:
                FitnessCourseDetailActivity.startActivity(mContext, 35L);
                break;
            // The ranking and record screens need a login. When CommonBizUtils.isLogin returns
            // false the handler returns without opening anything.
            case R.id.act_ride_main_tv_lookAll:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                RideRankingActivity.startActivity(mContext);
                break;
            case R.id.act_ride_main_iv_record:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                SportRecordActivity.startAct(mContext, 2);
                break;
            // Back arrow and system back both just finish this activity.
            case R.id.act_ride_main_iv_back:
                finish();
                break;
            case R.id.act_ride_main_iv_mubiao:
                gomubiao();
                break;
        }
    }

    /**
     * Starting a ride needs location and storage permissions. RxPermissions emits true only when
     * all three are granted; then a full-screen ad is shown, and RideActivity is started only from
     * the ad's onClose callback, so the ride screen opens after the ad is dismissed. A refusal
     * shows a toast and does nothing else.
     */
    private void toFoot() {
        RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
        rxPermissions.setLogging(true);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    ADCallBackUtils.loadCSJInteractionCSJAdFull(mContext, "YOUR_INTERACTION_AD_SLOT_ID", 8341000039L, new ADCallBack() {
                        @Override
                        public void onClose() {
                            RideActivity.startActivity(mContext);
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
     * Loads the ride summary into the three stat views. Both callbacks end the refresh and
     * load-more indicators so pull-to-refresh does not stay spinning. Both first return when
     * mSrlView is null, which the view binding's unbind sets once the views are torn down.
     */
    private void getFootInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFootInfo()
                .subscribe(new Consumer<FootInfo>() {
                    @Override
                    public void accept(FootInfo footInfo) throws Exception {
                        if (mSrlView == null) {
                            return;
                        }
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        // Kept in a field so the latest summary stays available after this
                        // callback.
                        RideMainActivity.this.footInfo = footInfo;
                        // Both distances are divided by 1000 before formatting, e.g. totalKm 12340
                        // becomes "12.34" and lastRecordKm 500 becomes "0.50".
                        tvTotalKm.setText(decimalFormat.format(footInfo.totalKm.doubleValue() / 1000.0));
                        tvLastKm.setText(decimalFormat.format(footInfo.lastRecordKm.doubleValue() / 1000.0));
                        tvNumbers.setText(String.valueOf(footInfo.footNumber));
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

    @Override
    protected IView getIView() {
        return null;
    }

    /**
     * Builds the two tab titles and binds them to mViewPager. Each title switches pages by its
     * index, which matches the fragment order set in initViewPager.
     */
    private void initViewPagerIndication() {
        mIndicatorList.add("全国");
        mIndicatorList.add("本地");
        mViewPagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#192126"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 100 dp width set below rather than
                // at the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 100));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // While switching tabs, the line's start and end edges move with different
                // interpolators.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BBF246"));

                return indicator;
            }

        });
        mViewPagerIndicator.setNavigator(commonNavigator);
        mViewPager.setNoScroll(true);
        // Binding keeps the indicator in step with the pager's page changes, including those made
        // by title clicks.
        ViewPagerHelper.bind(mViewPagerIndicator, mViewPager);
    }

    /**
     * Creates the two ranking pages, both asking for weekly data. The local page uses location
     * "city" only for a logged-in user; a guest gets the same "country" arguments as the first
     * page. The choice is made once here, because initViewPager runs only from loadData.
     */
    private void initViewPager() {
        RideRankingIndexFragment countryFragment = new RideRankingIndexFragment();
        Bundle countryBundle = new Bundle();
        countryBundle.putString("location", "country");
        countryBundle.putString("type", "week");
        countryFragment.setArguments(countryBundle);

        RideRankingIndexFragment localFragment = new RideRankingIndexFragment();
        Bundle localBundle = new Bundle();
        if (UserDataCacheManager.getInstance().isLogin()) {
            localBundle.putString("location", "city");
            localBundle.putString("type", "week");
        } else {
            localBundle.putString("location", "country");
            localBundle.putString("type", "week");
        }
        localFragment.setArguments(localBundle);

        // The order of the adds sets the page order: index 0 is the country page under the first
        // title, and index 1 is the local page.
        mFragmentList.add(countryFragment);
        mFragmentList.add(localFragment);
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);
    }


    /**
     * Undoes initView's RxBus registration and stops the infinitely repeating pulse.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        animSet.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Finishes directly without calling super, so the base classes' back handling is bypassed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
