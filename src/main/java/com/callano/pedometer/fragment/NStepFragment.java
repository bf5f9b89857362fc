/*
 * Shows today's step count from a bound step-counting service, a week chart of steps, calories or
 * distance, and today's step ranking with likes. onResume waits 500 ms, then starts and binds the
 * service; its connection starts a 10-second poll that reads the service count, writes it to
 * today's local database record and may upload it, and onPause unbinds and stops that poll.
 * lazyLoad runs the one-time setup in loadData, then refreshData fetches the ranking and the
 * current week, whose records drive drawStepRecord. Shared state includes curStep, mStepSum,
 * weekStepRecords, sportRankingItems, todayLikeItems and the app-wide TodayStepInfo held by MApp,
 * which each upload response replaces. RxBus handlers, registered in initData and unregistered in
 * onDestroy, refresh the route, the ring's goal and the ranking.
 */
package com.callano.pedometer.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;
import cn.frank.androidlib.utils.system.L;
import cn.frank.androidlib.utils.system.TimeUtil;
import cn.frank.androidlib.widget.CircleImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.active.route.RouteActiveDetailActivity;
import com.callano.pedometer.activity.health.MusicListActivity;
import com.callano.pedometer.activity.sport.RouteListActivity;
import com.callano.pedometer.activity.sport.RunRouteActivity;
import com.callano.pedometer.activity.sport.SportRankingActivity;
import com.callano.pedometer.activity.sport.SportStaticRecordActivity;
import com.callano.pedometer.activity.water.WaterTipsActivity;
import com.callano.pedometer.adapter.RouteRankingRvAdapter;
import com.callano.pedometer.adapter.SportRankingRvAdapter;
import com.callano.pedometer.adapter.SportRoutePeopleRvAdapter;
import com.callano.pedometer.audio.player.AudioPlayer;
import com.callano.pedometer.audio.player.AudioPlayerCallback;
import com.callano.pedometer.common.UploadStepCallBack;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.db.bean.StepRecord;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.SportRankingItem;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRunPeopleItem;
import com.callano.pedometer.entity.TodayLikeItem;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.UserMoney;
import com.callano.pedometer.entity.active.ActiveItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.ConstantBooleanResp;
import com.callano.pedometer.net.resp.SportRedResp;
import com.callano.pedometer.tbs.X5Activity;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.DateUtils;
import com.callano.pedometer.web.activity.RouteActiveWebActivity;
import com.callano.pedometer.widget.dialog.CloseAdTipDialogView;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.callano.pedometer.widget.dialog.StaticTipLoginDialogView;
import com.callano.pedometer.widget.dialog.SwitchRouteDialogView;
import com.callano.pedometer.widget.dialog.TodayTargetDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.component.axis.HorizontalAxis;
import com.daivd.chart.component.axis.VerticalAxis;
import com.daivd.chart.core.LineChart;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;
import com.daivd.chart.data.ScaleData;
import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.data.style.LineStyle;
import com.daivd.chart.data.style.PointStyle;
import com.daivd.chart.entity.StepRecordInfo;
import com.daivd.chart.listener.OnClickColumnListener;
import com.daivd.chart.provider.component.cross.DoubleDriCross;
import com.daivd.chart.provider.component.mark.BubbleMarkView;
import com.daivd.chart.provider.component.point.LegendPoint;
import com.daivd.chart.provider.component.point.Point;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.NPreferencesHelper;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 计步界面fragment
 */
public class NStepFragment extends AbsTemplateTitleBarFragment {
    protected final String TAG = getClass().getSimpleName();
    @BindView(R.id.frag_sport_tv_kaluli)
    TextView tvKaluli;
    @BindView(R.id.frag_sport_tv_gonli)
    TextView tvGongLi;
    @BindView(R.id.frag_sport_sp_iv_weatherBg)
    ImageView ivWeatherBg;
    @BindView(R.id.frag_sport_tv_lookAll)
    TextView tvLookAll;
    @BindView(R.id.frag_sport_rv_ranking)
    RecyclerView rvRanking;
    @BindView(R.id.frag_sport_fl_banner2)
    FrameLayout flBanner2;
    @BindView(R.id.frag_sport_fl_yj)
    FrameLayout ivxj;
    @BindView(R.id.frag_sport_fl_yj2)
    ImageView ivxj2;
    @BindView(R.id.frag_sport_v_fullVedioPoint)
    View vfullVedioPoint;
    @BindView(R.id.frag_sport_srl_view)
    SmartRefreshLayout mSrlView;
    /**
     * Progress ring for today's steps; its maximum is the user's dailyGoal, or 1000 when logged
     * out, in both updateStepCount and onUpdateUserInfo. It is null once the view is gone, and
     * that null check guards all the UI writes in updateStepCount.
     */
    @BindView(R.id.frag_sport_sp_stepRingBar)
    SportProgress stepRingBar;
    /**
     * A TextView despite the image-style name. loadData pulses it forever between scale 1 and
     * 1.05, and lazyLoad hides it when ads are not allowed.
     */
    @BindView(R.id.frag_sport_iv_mubiao)
    TextView iv_mubiao;


    @BindView(R.id.frag_n_step_tv_todayTemperature)
    TextView tvTodayTemperature;
    @BindView(R.id.frag_n_step_tv_todayAirQuality)
    TextView tvTodayAirQuality;
    @BindView(R.id.frag_n_step_iv_todayWeatherBroadcast)
    ImageView ivTodayWeatherBroadcast;
    @BindView(R.id.frag_n_step_tv_step)
    TextView tvStep;
    @BindView(R.id.frag_n_step_tv_calories)
    TextView tvCalories;
    @BindView(R.id.frag_n_step_tv_kilometre)
    TextView tvKilometre;
    @BindView(R.id.frag_n_step_lineChart)
    LineChart weekLineChart;
    @BindView(R.id.frag_n_step_ll_week)
    LinearLayout llWeek;
    @BindView(R.id.frag_n_step_tv_weekFinishTip)
    TextView tvWeekFinishTip;
    @BindView(R.id.frag_n_step_ranking_civ_headImg)
    CircleImageView civHeadImg;
    @BindView(R.id.frag_n_step_ranking_tv_name)
    TextView tvName;
    @BindView(R.id.frag_n_step_ranking_tv_number)
    TextView tvNumber;
    @BindView(R.id.frag_n_step_ranking_tv_step)
    TextView tvMindStep;
    @BindView(R.id.frag_n_step_ranking_iv_like)
    ImageView ivMineLike;
    @BindView(R.id.frag_n_step_ranking_tv_likeNumber)
    TextView tvMineTodayLike;
    @BindView(R.id.frag_sport_iv_animation_view)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.frag_n_step_ranking_rl_mineRanking)
    RelativeLayout rlMineRanking;
    @BindView(R.id.frag_sport_fl_fullVedio)
    FrameLayout flFullVedio;


    /**
     * The ranking rows shown in the list. The adapter receives this same list object, so the
     * loaders and the like handlers mutate it in place and then hand it back with setChangedData.
     * A first-page load clears it; later pages append at most five rows each.
     */
    private final List<SportRankingItem> sportRankingItems = new ArrayList<>();
    /**
     * Current route from getCurRoute, null until the first response arrives. goRoute does nothing
     * for a logged-in user while it is null, and doCacheRoute reads its roadId.
     */
    private SportRouteItem sportRouteItem;
    private SportRankingRvAdapter sportRankingRvAdapter;
    /**
     * Page size requested from the ranking service. Each loader keeps only the first five rows of
     * the page, and the extra rows only decide whether "look all" is shown.
     */
    private final int pageSize = 20;
    /**
     * Anchor date of the week on the chart. The previous and next week buttons shift it by 7 days,
     * refreshData resets it to today, and customerSynStep refetches the week only while it still
     * equals today.
     */
    private String curDate;
    private String starDate = "";
    private String endDate;

    /**
     * Ids the logged-in user has liked today, replaced by the zip in loadLoginRank and cleared by
     * loadNoLoginRank. Ranking rows and the user's own panel are marked as liked by matching
     * targetId against them.
     */
    private final List<TodayLikeItem> todayLikeItems = new ArrayList<>();

    private final boolean b_savewav = false;
    private final ArrayList<SportRunPeopleItem> sportRunPeopleItems = new ArrayList<>();
    private SportRoutePeopleRvAdapter sportRoutePeopleRvAdapter;
    /**
     * Selected chart tab: 0 steps, 1 calories, 2 kilometres. The default 0 means the step tab is
     * active before any click, and updateTabState ignores a click on the tab already selected.
     */
    private int mPreSelectedIndex;
    /**
     * Step service proxy set in onServiceConnected. While it is null, intervalUpdateStep reads
     * nothing and stopStepService keeps the binding.
     */
    private ISportStepInterface iSportStepInterface;
    private Intent stepServiceIntent = null;
    /**
     * Last step value sent for upload, after the 50000 cap in customerSynStep. updateStepCount
     * compares new counts against it for its 50-step upload threshold, and onUpdateUserInfo
     * redraws the ring with it.
     */
    private int mStepSum = 0;

    /**
     * Latest count read from the step service. The ranking and route buttons upload it before
     * navigating.
     */
    private int curStep = 0;
    /**
     * Next ranking page to request. refreshRankingData resets it to 1, and each non-empty page
     * response moves it forward by one.
     */
    private int pageNum = 1;// 本次页码
    /**
     * Tap guards for the route and ranking buttons while an upload runs; only the upload callback
     * sets them back to true. The callers check login first because customerSynStep returns
     * without calling toNext when logged out, which would otherwise leave a flag false.
     */
    private boolean isCanClickRoute = true;
    private boolean isCanClickRank = true;
    /**
     * Result of the last bindService call; stopStepService unbinds only while it is true.
     */
    private boolean isBind = false;
    /** The step poll of the current service connection; it stops when the service is unbound. */
    private Disposable stepPoll;
    private UserMoney userMoney;
    private ActiveItem activeItem = null;
    private MySensorEventListener mListener;
    private SensorManager mSensorManager;
    /**
     * Created lazily by the first updateStepCount and closed in onDestroy.
     */
    private DataManager dataManager = null;
    private StepRecord stepRecord;
    /**
     * Time of the last automatic upload from updateStepCount, used to allow at most one every
     * 150000 ms.
     */
    private long lastUpdateTime;
    /**
     * Filled once by lazyLoad from the cached user id and a device identifier; lazyLoad retries
     * while either is still empty.
     */
    private String mediaUserid = "";
    private String deviceId = "";
    private String weatherLocation = "";
    private boolean isShowCPAd = true;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_n_step;
    }

    /**
     * No view contract or presenter is used; the fragment calls the network wrapper directly and
     * subscribes itself.
     */
    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * Kilometres walked, at 0.6 m per step, rounded to two decimals by formatting and then
     * parsing. Locale.US keeps '.' as the decimal mark so parseDouble accepts the text. Example:
     * 12345 steps gives 7407 m, 7.407 km, "7.41", 7.41.
     */
    public static double getDistanceByStep(int step) {
        return Double.parseDouble(String.format(Locale.US, "%.2f", step * 0.6f / 1000));
    }

    /**
     * Calories from distance in metres times 60 times 1.036, divided by 1000 and rounded to one
     * decimal. Example: 10000 steps gives 6000 m, 360000, 372960, 372.96, "373.0". Float
     * arithmetic can shift the last digit slightly.
     */
    public static double getCalorieByStep(int step) {
        return Double.parseDouble(String.format(Locale.US, "%.1f", step * 0.6f * 60 * 1.036f / 1000));
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        RxBus.get().register(this);
        MobclickAgent.onEvent(getActivity(), "FootFragment");
    }

    /**
     * One-time view setup, reached only from lazyLoad before isLoad becomes true. The remote
     * offset is reset to 0 here; onServiceConnected and intervalUpdateStep raise it again whenever
     * the server's count for today exceeds the local one.
     */
    private void loadData() {
        NPreferencesHelper.setRemoteTodayOffsetStep(mContext, 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_sport_cur_run);
        drawable.setBounds(0, 0, DensityUtil.dp2px(17), DensityUtil.dp2px(15));
        // Load more stays off, so the listener below does not fire while it is disabled; ranking
        // pages come from pull-to-refresh and RxBus events.
        mSrlView.setEnableLoadMore(false);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the weather location on pull-to-refresh makes the next weather lookup
                // start from scratch.
                weatherLocation = "";
                refreshData();
            }
        });
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreHistoryData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvRanking.setLayoutManager(layoutManager);
        this.sportRankingRvAdapter = new SportRankingRvAdapter(mContext);
        // Likes need a login, and doLikeOrCancel ignores rows already marked as liked.
        sportRankingRvAdapter.setOnItemClickListener(new RouteRankingRvAdapter.OnItemClickListener<SportRankingItem>() {
            @Override
            public void onClickLike(SportRankingItem sportRankingItem, int position) {
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLikeOrCancel(sportRankingItem);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        sportRankingRvAdapter.setChangedData(sportRankingItems);

        // Fetches the first campaign item used by the long-march button.
        getActiveRouteList();
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
//缩放 X和Y
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_mubiao, "scaleX", 1, 1.05f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_mubiao, "scaleY", 1, 1.05f, 1);

        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setDuration(1000);  //设置动画时间
        animatorSet.play(scaleX).with(scaleY);   //两个动画同时开始

        animatorSet.start();
    }

    /**
     * One handler covers every clickable view bound here, routing by view id.
     */
    @OnClick({R.id.frag_n_step_tv_step, R.id.frag_n_step_tv_calories, R.id.frag_n_step_tv_nextWeek, R.id.frag_n_step_tv_upWeek, R.id.frag_n_step_tv_kilometre, R.id.frag_sport_tv_goRoute,
            R.id.frag_sport_tv_todayRanking, R.id.frag_sport_tv_lookAll, R.id.frag_sport_fl_changzheng, R.id.frag_n_step_ranking_iv_like, R.id.frag_n_step_ranking_tv_likeNumber,
            R.id.frag_n_step_tv_todayTemperature, R.id.frag_sport_fl_xw, R.id.frag_sport_fl_yj, R.id.frag_sport_fl_tongji, R.id.frag_sport_fl_bmi, R.id.frag_sport_fl_dring,
            R.id.frag_sport_iv_closeAD, R.id.frag_sport_tv_mb_wiget, R.id.frag_sport_iv_mubiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_n_step_tv_step:
                updateTabState(0);
                break;
            case R.id.frag_n_step_tv_calories:
                updateTabState(1);
                break;
            case R.id.frag_n_step_tv_kilometre:
                updateTabState(2);
                break;
            case R.id.frag_n_step_tv_todayTemperature:
                // Tapping the temperature stops any weather broadcast playback and restores the
                // broadcast icon.
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                    ivTodayWeatherBroadcast.setImageResource(R.mipmap.icon_broadcast);
                }
                break;
            case R.id.frag_n_step_tv_nextWeek:
                // Week paging needs a login. curDate moves 7 days forward or back, the week start
                // and end are taken from it, and the fetch shows the loading dialog; the chart
                // redraws when the records arrive.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                curDate = TimeUtil.getAfterDate(curDate, 7);
                starDate = TimeUtil.getWeekStartTime(curDate);
                endDate = TimeUtil.getWeekEndTime(curDate);
                getCustomerStepByTime(starDate, endDate, true);
                break;
            case R.id.frag_n_step_tv_upWeek:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                curDate = TimeUtil.getBeforeDate(curDate, 7);
                starDate = TimeUtil.getWeekStartTime(curDate);
                endDate = TimeUtil.getWeekEndTime(curDate);
                getCustomerStepByTime(starDate, endDate, true);
                break;
            case R.id.frag_sport_tv_goRoute:
                goRoute();
                break;
            case R.id.frag_sport_tv_todayRanking:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                // The ranking opens only after the current count has been uploaded, so it reflects
                // the latest steps; the flag blocks repeat taps until the upload finishes.
                if (!isCanClickRank) {
                    return;
                }
                isCanClickRank = false;
                customerSynStep(curStep, new UploadStepCallBack() {
                    @Override
                    public void toNext() {
                        isCanClickRank = true;
                        SportRankingActivity.startActivity(mContext);
                    }
                });
                break;
            case R.id.frag_sport_tv_lookAll:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                if (!isCanClickRank) {
                    return;
                }
                isCanClickRank = false;
                customerSynStep(curStep, new UploadStepCallBack() {
                    @Override
                    public void toNext() {
                        isCanClickRank = true;
                        SportRankingActivity.startActivity(mContext);
                    }
                });
                break;
            case R.id.frag_sport_fl_changzheng:
                MobclickAgent.onEvent(mContext, "frag_sport_fl_shangjinsai");
                // activeItem is the first campaign from getActiveRouteList. addStatus 1 opens the
                // detail screen, any other value opens the web page, and a null item makes the tap
                // do nothing.
                if (activeItem != null) {
                    if (activeItem.addStatus == 1) {
                        RouteActiveDetailActivity.startActivity(mContext, String.valueOf(activeItem.activeId));
                    } else {
                        RouteActiveWebActivity.startActivity(mContext, String.valueOf(activeItem.activeId));
                    }
                }
                break;
            case R.id.frag_sport_fl_xw:
                X5Activity.startAct(mContext, "", "https://b23.tv/Np4b6g2");
                break;
            case R.id.frag_sport_fl_yj:
                MusicListActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_fl_tongji:
                // Statistics need a login; when logged out a login prompt dialog is shown instead.
                if (!UserDataCacheManager.getInstance().isLogin()) {
                    StaticTipLoginDialogView dialogView = new StaticTipLoginDialogView(mContext);
                    new XPopup.Builder(mContext)
                            .asCustom(dialogView)
                            .show();
                    return;
                }
                SportStaticRecordActivity.startAct(mContext, 0);
                break;
            case R.id.frag_sport_fl_dring:
                WaterTipsActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_fl_bmi:
                X5Activity.startAct(mContext, "BMI体重指数", "https://cn.onlinebmicalculator.com/");
                break;
            case R.id.frag_sport_iv_closeAD:
                CloseAdTipDialogView closeAdTipDialogView = new CloseAdTipDialogView(mContext);
                closeAdTipDialogView.setOnClickSubmitListener(new CloseAdTipDialogView.SubmitListener() {
                    @Override
                    public void onClickSubmit() {
                    }

                    @Override
                    public void onClickClose() {
                    }
                });
                new XPopup.Builder(getContext())
                        .asCustom(closeAdTipDialogView)
                        .show();
                break;
            case R.id.frag_sport_tv_mb_wiget:
                gomubiao();
                break;
            case R.id.frag_sport_iv_mubiao:
                if (!MApp.getInstance().getWxapi().isWXAppInstalled()) {
                    ToastUtil.showMidleToast("请先安装微信客户端！");
                } else {
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = ""; // 填小程序原始id
                    req.path = "";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
                break;
            case R.id.frag_n_step_ranking_iv_like:
            case R.id.frag_n_step_ranking_tv_likeNumber:
                // Liking your own entry is allowed once. isLikeMine blocks a second attempt, and
                // the success path below sets it.
                if (isLikeMine) {
                    return;
                }
                showLoadDialog();
                UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                // On success the cached user's todayLikeCount goes up by one and is saved, the own
                // panel is marked liked, and every ranking row with the user's id gets isLike 1
                // and one more like. Errors show the API message when available, otherwise the
                // exception message.
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(userInfo.id)).subscribe(new Consumer<ConstantBooleanResp>() {
                    @Override
                    public void accept(ConstantBooleanResp constantBooleanResp) throws Exception {
                        hideLoadDialog();
                        isLikeMine = true;
                        userInfo.todayLikeCount = userInfo.todayLikeCount + 1;
                        ivMineLike.setSelected(true);
                        tvMineTodayLike.setText(String.valueOf(userInfo.todayLikeCount));
                        UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                        for (int i = 0; i < sportRankingItems.size(); i++) {
                            SportRankingItem sportRankingItem = sportRankingItems.get(i);
                            if (userInfo.id == sportRankingItem.customerId) {
                                sportRankingItem.isLike = 1;
                                sportRankingItem.likeCount = sportRankingItem.likeCount + 1;
                                sportRankingItems.set(i, sportRankingItem);
                            }
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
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

                break;
            default:
                break;
        }
    }

    /**
     * Posted when a campaign has been joined elsewhere; marking the cached item as joined makes
     * the next tap open the detail screen.
     */
    @Subscribe(tags = {@Tag("TO_REFRESH_FIND_DATA")}, thread = EventThread.MAIN_THREAD)
    public void refreshActiveRouteList(String label) {
        if (activeItem != null) {
            activeItem.addStatus = 1L;
        }
    }

    /**
     * Keeps only the first item of the response; an empty or null list leaves activeItem
     * unchanged. The request uses the pageNum field shared with the ranking loaders, so the page
     * asked for depends on how many ranking pages have loaded.
     */
    private void getActiveRouteList() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getActiveRouteList(pageNum, pageSize).subscribe(new Consumer<ArrayList<ActiveItem>>() {
            @Override
            public void accept(ArrayList<ActiveItem> activeItems) throws Exception {
                if (activeItems != null) {
                    if (activeItems.size() > 0) {
                        activeItem = activeItems.get(0);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
            }
        }));
    }

    /**
     * Opens the daily target dialog. On finish, the goal is sent to the server, only dailyGoal
     * from the reply is copied into the cached user, and USER_DATA_UPDATE is posted, which
     * onUpdateUserInfo uses to rescale the ring.
     */
    private void gomubiao() {
        if (!CommonBizUtils.isLogin(mContext)) {
            return;
        }
        String dailyGoal = UserDataCacheManager.getInstance().isLogin() ? String.valueOf(UserDataCacheManager.getInstance().getUserInfo().dailyGoal) : "1000";
        TodayTargetDialogView targetDialogView = new TodayTargetDialogView(mContext, "我的目标", MApp.getInstance().getTodayTarget(), dailyGoal);
        targetDialogView.setOnClickFinishListener(new TodayTargetDialogView.FinishListener() {
            @Override
            public void onFinish(String targetStr) {
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateDailyGoal(targetStr).subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        hideLoadDialog();
                        UserInfo lastUserInfo = UserDataCacheManager.getInstance().getUserInfo();
                        lastUserInfo.dailyGoal = userInfo.dailyGoal;
                        UserDataCacheManager.getInstance().saveUserInfo(lastUserInfo);
                        RxBus.get().post("USER_DATA_UPDATE", lastUserInfo);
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
        });

        new XPopup.Builder(getContext())
                .asCustom(targetDialogView)
                .show();
    }

    /**
     * When logged out, the current route opens directly if it is known. When logged in, the count
     * is uploaded first and then the route state decides the screen: a route that is not deleted
     * with lockStatus 2 opens directly; otherwise the route list opens when
     * historyPartAllRoadCount is above 0, else the route itself. A deleted route shows a dialog
     * offering the route list.
     */
    private void goRoute() {
        MobclickAgent.onEvent(mContext, "goRoute");
        if (!UserDataCacheManager.getInstance().isLogin()) {
            if (sportRouteItem != null) {
                RunRouteActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
            }
        } else {
            if (!CommonBizUtils.isLogin(mContext)) {
                return;
            }
            if (sportRouteItem == null) {
                return;
            }
            if (CommonBizUtils.isLogin(mContext)) {
                // Blocks repeat taps until the upload callback runs.
                if (!isCanClickRoute) {
                    return;
                }
                isCanClickRoute = false;
                customerSynStep(curStep, new UploadStepCallBack() {
                    @Override
                    public void toNext() {
                        isCanClickRoute = true;
                        if (sportRouteItem.isDelete == 0) {
                            if (sportRouteItem.lockStatus == 2) {
                                RunRouteActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
                            } else {
                                if (sportRouteItem.historyPartAllRoadCount > 0) {
                                    RouteListActivity.startActivity(mContext, 1);
                                } else {
                                    RunRouteActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
                                }
                            }
                        } else {
                            SwitchRouteDialogView switchRouteDialogView = new SwitchRouteDialogView(mContext);
                            switchRouteDialogView.setOnClickSubmitListener(new SwitchRouteDialogView.SubmitListener() {
                                @Override
                                public void onClickSubmit() {
                                    RouteListActivity.startActivity(mContext, 1);
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            new XPopup.Builder(getContext())
                                    .asCustom(switchRouteDialogView)
                                    .show();
                        }
                    }
                });

            }
        }

    }

    /**
     * Stores the server's step info for today in MApp. The service connection and the poll compare
     * the local count against its stepNumber to set the remote offset.
     */
    private void getTodayStepInfo() {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepInfo().subscribe(new Consumer<TodayStepInfo>() {
            @Override
            public void accept(TodayStepInfo todayStepInfo) throws Exception {
                MApp.getInstance().setTodayStepInfo(todayStepInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
            }
        }));
    }

    /**
     * Resets all three tabs to their normal colours and backgrounds, highlights the chosen one,
     * and redraws the chart from the cached week records. Indexes outside 0 to 2 leave every tab
     * unselected, but the index is still stored.
     */
    private void updateTabState(int type) {
        if (type == mPreSelectedIndex) {
            return;
        }
        mPreSelectedIndex = type;
        tvStep.setTextColor(getResources().getColor(R.color.color_4393FB));
        tvStep.setBackgroundResource(R.drawable.shape_left_tab_nor_bg);
        tvCalories.setTextColor(getResources().getColor(R.color.color_4393FB));
        tvCalories.setBackgroundResource(R.drawable.shape_mid_tab_nor_bg);
        tvKilometre.setTextColor(getResources().getColor(R.color.color_4393FB));
        tvKilometre.setBackgroundResource(R.drawable.shape_right_tab_nor_bg);
        switch (type) {
            case 0:
                tvStep.setTextColor(getResources().getColor(R.color.white));
                tvStep.setBackgroundResource(R.drawable.shape_left_tab_sel_bg);
                break;
            case 1:
                tvCalories.setTextColor(getResources().getColor(R.color.white));
                tvCalories.setBackgroundResource(R.drawable.shape_mid_tab_sel_bg);
                break;
            case 2:
                tvKilometre.setTextColor(getResources().getColor(R.color.white));
                tvKilometre.setBackgroundResource(R.drawable.shape_right_tab_sel_bg);
                break;
            default:
                break;
        }
        drawStepRecord();
    }

    //懒加载
    @Override
    protected void lazyLoad() {
        // After this guard isLoad is false, so loadData and checkSportMedal always run below, and
        // isLoad becomes true at the end. The whole body therefore runs only once per load cycle.
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        if (!isLoad) {
            loadData();
        }

        // The red dot follows a cached flag and pulses between scale 1 and 1.1 every 500 ms,
        // forever.
        vfullVedioPoint.setVisibility(UserDataCacheManager.getInstance().isSHowFullVedioRed() ? View.VISIBLE : View.INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
//缩放 X和Y
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(vfullVedioPoint, "scaleX", 1, 1.1f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(vfullVedioPoint, "scaleY", 1, 1.1f, 1);

        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setDuration(500);  //设置动画时间
        animatorSet.play(scaleX).with(scaleY);   //两个动画同时开始

        animatorSet.start();

        // Both banners are shown first and then hidden again when ads are not allowed, which also
        // clears isShowCPAd.
        flBanner2.setVisibility(View.VISIBLE);
        flFullVedio.setVisibility(View.VISIBLE);
        if (!MApp.getInstance().isCanAd()) {
            flBanner2.setVisibility(View.GONE);
            flFullVedio.setVisibility(View.GONE);
            iv_mubiao.setVisibility(View.GONE);
            isShowCPAd = false;
        }
        refreshData();
        getCurRoute();
        if (!isLoad) {
            checkSportMedal();
            isLoad = true;
        }

        // Runs until both ids are filled. On P and lower the device id comes from the telephony
        // service and only with READ_PHONE_STATE granted, with any exception caught. On later
        // versions the cached OAID is used when it is not empty.
        if (TextUtils.isEmpty(mediaUserid) || TextUtils.isEmpty(deviceId)) {
            if (UserDataCacheManager.getInstance().isLogin()) {
                mediaUserid = String.valueOf(UserDataCacheManager.getInstance().getUserInfo().id);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager telephonyManager = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    telephonyManager = (TelephonyManager) MApp.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                }
                if (ActivityCompat.checkSelfPermission(MApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getOaid())) {
                    deviceId = UserDataCacheManager.getInstance().getOaid();
                }
            }
        }

        // Balance and today's red packet info load only for a logged-in user with a cached
        // profile.
        if (UserDataCacheManager.getInstance().isLogin() && UserDataCacheManager.getInstance().getUserInfo() != null) {
            getUserMoneyInfo();
            getTodaySportRedInfo(1);
        }
    }

    private SportRedResp sportRedResp = null;
    /**
     * Stores the reply in sportRedResp; errors are ignored.
     */
    public void getTodaySportRedInfo(final int type) {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodaySportRedInfo(type).subscribe(new Consumer<SportRedResp>() {
            @Override
            public void accept(SportRedResp sportRedResp) throws Exception {
                NStepFragment.this.sportRedResp = sportRedResp;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {


            }
        }));
    }


    //get用户余额资料
    private void getUserMoneyInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getUserMoneyInfo().subscribe(new Consumer<UserMoney>() {
            @Override
            public void accept(UserMoney moneyInfo) throws Exception {


                userMoney = moneyInfo;


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Each medal item the server emits opens a medal dialog; errors are ignored.
     */
    private void checkSportMedal() {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().checkNSportMedal().subscribe(new Consumer<MedalItem>() {
            @Override
            public void accept(MedalItem medalItem) throws Exception {
                NMedalDialogView nMedalDialogView = new NMedalDialogView(mContext, String.valueOf(medalItem.id), "");
                nMedalDialogView.setOnClickListener(new NMedalDialogView.ClickListener() {
                    @Override
                    public void onGet() {
                    }
                });
                new XPopup.Builder(getContext())
                        .asCustom(nMedalDialogView)
                        .show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Rows already liked return early, so this only adds likes. After success, if the row is the
     * user's own, the own panel and cached count update as in the direct own-like path. The loop
     * then flips each row with the same customerId; because it was not liked, it becomes liked
     * with one more like, for example likeCount 3 becomes 4.
     */
    private void doLikeOrCancel(final SportRankingItem sportRankingItem) {
        if (sportRankingItem.isLike == 1) {
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(sportRankingItem.customerId)).subscribe(new Consumer<ConstantBooleanResp>() {
            @Override
            public void accept(ConstantBooleanResp constantBooleanResp) throws Exception {
                hideLoadDialog();

                UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    if (userInfo.id == sportRankingItem.customerId) {
                        userInfo.todayLikeCount = userInfo.todayLikeCount + 1;
                        isLikeMine = true;
                        ivMineLike.setSelected(true);
                        tvMineTodayLike.setSelected(true);
                        tvMineTodayLike.setText(String.valueOf(userInfo.todayLikeCount));
                        UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                    }
                }

                for (int i = 0; i < sportRankingItems.size(); i++) {
                    SportRankingItem rankingItem = sportRankingItems.get(i);
                    if (sportRankingItem.customerId == rankingItem.customerId) {
                        if (rankingItem.isLike == 1) {
                            rankingItem.isLike = 0;
                            rankingItem.likeCount = rankingItem.likeCount - 1;
                        } else {
                            rankingItem.isLike = 1;
                            rankingItem.likeCount = rankingItem.likeCount + 1;
                        }
                        sportRankingItems.set(i, rankingItem);
                    }
                }
                sportRankingRvAdapter.setChangedData(sportRankingItems);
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
     * RxBus hooks that reload the current route or open it when other screens post these tags.
     */
    @Subscribe(tags = {@Tag("UPDATE_CUR_ROUTE")}, thread = EventThread.MAIN_THREAD)
    public void updateCurRoute(String label) {
        getCurRoute();
    }

    @Subscribe(tags = {@Tag("TO_GO_ROUTE")}, thread = EventThread.MAIN_THREAD)
    public void toGoRoute(String label) {
        goRoute();
    }

    /**
     * The response or the failure can arrive after the view is gone, so refresh-layout calls are
     * skipped when it is null.
     */
    private void getCurRoute() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getCurRoute().subscribe(new Consumer<SportRouteItem>() {
            @Override
            public void accept(SportRouteItem sportRouteItem) throws Exception {
                if (mSrlView == null) {
                    return;
                }
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();

                // Stores the route before doCacheRoute, which reads its roadId.
                NStepFragment.this.sportRouteItem = sportRouteItem;
                doCacheRoute();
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
     * Called right after sportRouteItem is assigned. The cached list holds road ids as strings; if
     * the current road id is missing, its coordinates are fetched, saved under that id, and the id
     * is appended so later routes skip the request. Errors are ignored, leaving the id absent so
     * the next call retries.
     */
    private void doCacheRoute() {
        List<String> routeList = UserDataCacheManager.getInstance().getRouteList();
        boolean bIsHasLatLng = false;
        for (String roadStr : routeList) {
            if (roadStr.equals(String.valueOf(sportRouteItem.roadId))) {
                bIsHasLatLng = true;
                break;
            }
        }
        if (!bIsHasLatLng) {
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getLatLng(String.valueOf(sportRouteItem.roadId)).subscribe(new Consumer<SportRouteItem>() {
                @Override
                public void accept(SportRouteItem sportRouteItem) throws Exception {
                    UserDataCacheManager.getInstance().saveRouteLatLng(sportRouteItem.roadId, sportRouteItem.latLngList);
                    List<String> routeList = UserDataCacheManager.getInstance().getRouteList();
                    routeList.add(String.valueOf(sportRouteItem.roadId));
                    UserDataCacheManager.getInstance().saveRouteList(routeList);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            }));
        }
    }

    /**
     * A refresh reloads the ranking and, when logged in, the current week; the week panel shows
     * once that week has loaded.
     */
    private void refreshData() {
        refreshRankingData();
        // The week panel stays hidden until getCustomerStepByTime succeeds; when logged out no
        // week is fetched, so it stays hidden.
        llWeek.setVisibility(View.GONE);
        if (UserDataCacheManager.getInstance().isLogin()) {
            curDate = TimeUtil.getCurDate();
            getCustomerStepByTime(TimeUtil.getWeekStartTime(curDate), TimeUtil.getWeekEndTime(curDate), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Start, bind and first read are delayed by 500 ms through a view post, so the work runs
        // on the main thread after resume.
        llWeek.postDelayed(new Runnable() {
            @Override
            public void run() {
                startStepService();
                getTodayStepInfo();
                intervalUpdateStep();
            }
        }, 500);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // Unbinding on pause also stops the poll; the next onResume binds again.
        stopStepService();
        Log.i("weatherRefreshNumber", "onPause");
    }

    /**
     * Resetting to page 1 makes the loaders clear the list before adding rows.
     */
    private void refreshRankingData() {
        pageNum = 1;
        getTodayStepRank();
    }

    /**
     * Keeps pageNum, so the next page is appended to the rows already shown.
     */
    private void loadMoreHistoryData() {
        getTodayStepRank();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        RxBus.get().unregister(this);
        if (dataManager != null) {
            dataManager.closeRealm();
        }
    }

    /**
     * Builds the intent once with the application context. The service is started when it is not
     * running, as a foreground service on O and later, then bound with BIND_AUTO_CREATE. isBind
     * records whether the bind was accepted. This runs on every resume.
     */
    private void startStepService() {
        if (stepServiceIntent == null) {
            stepServiceIntent = new Intent(mContext.getApplicationContext(), TodayStepService.class);
        }
        // 先开启Service
        if (!TodayStepManager.isServiceRunning(mContext, "com.today.step.lib.TodayStepService")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(stepServiceIntent);
            } else {
                mContext.startService(stepServiceIntent);
            }
        }
        // 再bind Service
        isBind = mContext.bindService(stepServiceIntent, stepServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only once onServiceConnected has set iSportStepInterface, and stops that
     * connection's poll. Pausing before the connection arrives leaves the binding in place.
     */
    private void stopStepService() {
        if (isBind && stepServiceConnection != null && iSportStepInterface != null) {
            mContext.unbindService(stepServiceConnection);
            isBind = false;
            stepPoll.dispose();
        }
    }

    /**
     * 连接步数统计Service
     */
    private final ServiceConnection stepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Reads the local count, then reconciles it with the server's TodayStepInfo. If that
            // info belongs to another day, its rank, consumed steps and steps are zeroed in place
            // and stored again. When the server count is still higher, it becomes the remote
            // offset; for example, server 3000 against local 1200 stores 3000. A zero count does
            // not refresh the display here.
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try {
                int step = iSportStepInterface.getCurrentTimeSportStep();

                if (MApp.getInstance().getTodayStepInfo() != null) {
                    Log.i("frankkk", "mStepSum:" + step + "MApp.getInstance().getTodayStepInfo().stepNumber:" + MApp.getInstance().getTodayStepInfo().stepNumber);
                    Log.i("frankkk", "MApp.getInstance().getTodayStepInfo().stepNumber-step:" + (MApp.getInstance().getTodayStepInfo().stepNumber - step));
                    TodayStepInfo todayStepInfo = MApp.getInstance().getTodayStepInfo();
                    String curDateStr = DateUtils.getCurTodayDateStr();
                    if (!curDateStr.equals(todayStepInfo.dateStr)) {
                        todayStepInfo.rankNum = 0;
                        todayStepInfo.consumeStepNumber = 0;
                        todayStepInfo.stepNumber = 0;
                        MApp.getInstance().setTodayStepInfo(todayStepInfo);
                    }
                    if (todayStepInfo.stepNumber > step) {
                        NPreferencesHelper.setRemoteTodayOffsetStep(mContext, todayStepInfo.stepNumber);
                    }
                }
                if (step != 0) {
                    updateStepCount(step);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Polls every 10000 ms, starting immediately, on the main thread. Each tick also
            // checks whether the local time is within the first 20 seconds after midnight. Each
            // connection's interval replaces the one before.
            if (stepPoll != null) {
                stepPoll.dispose();
            }
            mSubscriptions.add(stepPoll = Observable.interval(0, 10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                @Override
                public void onNext(Long aLong) {
                    // 零点后20秒内发送清零广播
                    long time = System.currentTimeMillis();
                    // Formatting and reparsing with a date-only pattern gives local midnight, so
                    // cha is the number of seconds since midnight. For example, at 00:00:15 cha is
                    // 15 and CLEAN_STEP is broadcast. With a 10-second interval, one or two ticks
                    // fall inside the window.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        String dateTemp = simpleDateFormat.format(time);
                        long cha = (time - simpleDateFormat.parse(dateTemp).getTime()) / 1000;
                        if (cha < 20) {
                            Intent intent = new Intent("CLEAN_STEP");
                            mContext.sendBroadcast(intent);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Each tick reads the service and updates the display and the database.
                    intervalUpdateStep();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            }));
        }
    };

    /**
     * Rescales the ring to the cached dailyGoal, or 1000 when logged out, and redraws it with
     * mStepSum, the last uploaded value rather than curStep.
     */
    @Subscribe(tags = {@Tag("USER_DATA_UPDATE")}, thread = EventThread.MAIN_THREAD)
    public void onUpdateUserInfo(UserInfo userInfo) {
        if (stepRingBar != null) {
            int maxStep = 1000;
            if (UserDataCacheManager.getInstance().isLogin()) {
                maxStep = UserDataCacheManager.getInstance().getUserInfo().dailyGoal;
            }
            stepRingBar.setMaxValue(maxStep);
            stepRingBar.setValue(mStepSum);
        }
    }

    /**
     * Reloads the first ranking page when a like changes elsewhere, only while the view exists and
     * the user is logged in.
     */
    @Subscribe(tags = {@Tag("UPDATE_TODAY_LIKE")}, thread = EventThread.MAIN_THREAD)
    public void onUpdateTodayLike(String event) {
        if (stepRingBar != null && UserDataCacheManager.getInstance().isLogin()) {
            refreshRankingData();
        }
    }

    /**
     * 根据时间段获取步数
     */
    private void getCustomerStepByTime(String startTime, String endTime, boolean bIsShowLoading) {
        if (bIsShowLoading) {
            showLoadDialog();
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getCustomerStepByTime(startTime, endTime).subscribe(new Consumer<ArrayList<StepRecordInfo>>() {
            @Override
            public void accept(ArrayList<StepRecordInfo> stepRecordInfos) throws Exception {
                hideLoadDialog();
                weekStepRecords = stepRecordInfos;
                llWeek.setVisibility(View.VISIBLE);
                drawStepRecord();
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
     * Null until the first week loads; drawStepRecord does nothing until then.
     */
    private ArrayList<StepRecordInfo> weekStepRecords;

    /**
     * Index 0 draws steps, 1 calories and 2 kilometres; any other index draws nothing.
     */
    private void drawStepRecord() {
        if (weekStepRecords == null) {
            return;
        }
        switch (mPreSelectedIndex) {
            case 0:
                drawStep();
                break;
            case 1:
                drawCalorie();
                break;
            case 2:
                drawKilometre();
                break;
        }
    }

    private boolean isAudioing = false;

    /**
     * Builds one line of daily step counts. Each label is the record's time string plus a weekday
     * picked by position, so the list is read as Monday first; positions past 6 get no weekday. A
     * day counts as achieved only when its steps are strictly above its goal.
     */
    private void drawStep() {
        final ArrayList<StepRecordInfo> stepList = weekStepRecords;
        weekLineChart.setLineModel(1);
        FontStyle.setDefaultTextSpSize(mContext, 10);
        Resources resources = getResources();
        List<String> labels = new ArrayList<>();
        List<LineData> lines = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        int successDay = 0;
        int maxStep = 0;
        for (int i = 0; stepList.size() > i; i++) {
            StepRecordInfo dayRecord = stepList.get(i);
            if (dayRecord.stepNumber > dayRecord.dailyGoal) {
                successDay++;
            }
            StringBuffer label = new StringBuffer();
            label.append(dayRecord.timeString);
            switch (i) {
                case 0:
                    label.append("|周一");
                    break;
                case 1:
                    label.append("|周二");
                    break;
                case 2:
                    label.append("|周三");
                    break;
                case 3:
                    label.append("|周四");
                    break;
                case 4:
                    label.append("|周五");
                    break;
                case 5:
                    label.append("|周六");
                    break;
                case 6:
                    label.append("|周日");
                    break;
                default:
                    break;
            }

            labels.add(label.toString());
            values.add((double) dayRecord.stepNumber);
            if (maxStep < dayRecord.stepNumber) {
                maxStep = dayRecord.stepNumber;
            }
        }
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("很棒哦！一周");
        sBuffer.append(successDay);
        sBuffer.append("次达成目标");
        // The tip is hidden when no day reached its goal.
        tvWeekFinishTip.setText(successDay > 0 ? sBuffer.toString() : "");
        tvWeekFinishTip.setVisibility(successDay > 0 ? View.VISIBLE : View.GONE);
        // Y-axis top in units of 2500 steps. A weekly peak below 10000 uses 10000. Otherwise the
        // unit count goes up by one and then up to an even number. For example, a peak of 12000
        // gives 4, then 5, then 6 units, or 15000; a peak of 17600 gives 7, then 8, or 20000.
        int max = maxStep / 2500;
        if (max < 4) {
            max = 10000;
        } else {
            max = max + 1;
            if (max % 2 == 0) {
                max = 2500 * max;
            } else {
                max = 2500 * (max + 1);
            }
        }

        String lineName = "Humidity";
        LineData lineData = new LineData(lineName, "步", getResources().getColor(R.color.common_color_BBF246), values);
        lineData.setStepRecordInfos(stepList);
        lines.add(lineData);

        // 配置度量缩放配置参数
        int totalScale = 3;
        ScaleData scaleData = new ScaleData();
        scaleData.totalScale = totalScale;
        ChartData<LineData> chartData = new ChartData<LineData>("Area Chart", labels, lines);
        chartData.setScaleData(scaleData);


        //Y轴
        VerticalAxis verticalAxis = weekLineChart.getLeftVerticalAxis();
        verticalAxis.setAxisDirection(3);
        verticalAxis.setDrawGrid(true);
        verticalAxis.setMinValue(0);//具体的最小值
        verticalAxis.setMaxValue(max);
        verticalAxis.setShowAxisLine(false);
        FontStyle yfontStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
        yfontStyle.setPadding(DensityUtil.dp2px(8));
        verticalAxis.setScaleStyle(yfontStyle);
        //X轴
        HorizontalAxis horizontalAxis = weekLineChart.getHorizontalAxis();
        horizontalAxis.setAxisDirection(2);
        horizontalAxis.setDrawGrid(false);
        horizontalAxis.setShowAxisLine(false);
        horizontalAxis.setShowFullValue(true);
        FontStyle xfontStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
        horizontalAxis.setScaleStyle(xfontStyle);


        verticalAxis.getAxisStyle().setWidth(mContext, 2);

        // Grid dashes: 1 px on, 2 off, 4 on, 8 off, starting at phase 1.
        float[] dashIntervals = new float[4];
        dashIntervals[0] = 1;
        dashIntervals[1] = 2;
        dashIntervals[2] = 4;
        dashIntervals[3] = 8;
        DashPathEffect effect = new DashPathEffect(dashIntervals, 1);
        verticalAxis.getGridStyle().setWidth(mContext, 1).setColor(resources.getColor(R.color.common_color_D9D9D9)).setEffect(effect);

        // Touching the chart shows a cross and a bubble mark; zoom stays off.
        DoubleDriCross doubleDriCross = new DoubleDriCross<LineData>();
        LineStyle crossStyle = doubleDriCross.getCrossStyle();
        crossStyle.setWidth(mContext, 1);
        crossStyle.setColor(resources.getColor(R.color.common_color_B8CDFD));
        weekLineChart.getProvider().setCross(doubleDriCross);
        weekLineChart.setZoom(false);//设置不可缩放
        weekLineChart.getProvider().setOpenCross(true);
        weekLineChart.getProvider().setOpenMark(true);
        weekLineChart.getProvider().setMarkView(new BubbleMarkView<LineData>(mContext));
        weekLineChart.setShowChartName(false);
        weekLineChart.getProvider().setAreaAlpha(150);
        //设置图例显示及样式
        weekLineChart.getLegend().setDisplay(false);
        LegendPoint legendPoint = (LegendPoint) weekLineChart.getLegend().getPoint();
        legendPoint.getPointStyle().setShape(0);
        //设置数据点显示及样式
        Point point = new Point();
        point.getPointStyle().setShape(3);
        PointStyle.setDefaultPointSize(DensityUtil.dp2px(5));
        point.setContext(mContext);
        //将点加到点提供器中
        weekLineChart.getProvider().setPoint(point);
        weekLineChart.getProvider().setDrawLine(true);

        weekLineChart.getLegend().setPercent(0.20f);
        //设置区域图
        weekLineChart.getProvider().setArea(true);

        weekLineChart.setChartData(chartData);

        weekLineChart.setOnClickColumnListener(new OnClickColumnListener<LineData>() {
            @Override
            public void onClickColumn(LineData lineData, int postion) {
            }
        });
    }

    /**
     * Same chart as drawStep, with values converted to calories. The achieved-days count still
     * compares steps against each day's goal.
     */
    private void drawCalorie() {
        final ArrayList<StepRecordInfo> stepList = weekStepRecords;
        weekLineChart.setLineModel(1);
        FontStyle.setDefaultTextSpSize(mContext, 10);
        Resources resources = getResources();
        List<String> labels = new ArrayList<>();
        List<LineData> lines = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        int successDay = 0;
        int maxStep = 0;
        for (int i = 0; stepList.size() > i; i++) {
            StepRecordInfo dayRecord = stepList.get(i);
            if (dayRecord.stepNumber > dayRecord.dailyGoal) {
                successDay++;
            }
            StringBuffer label = new StringBuffer();
            label.append(dayRecord.timeString);
            switch (i) {
                case 0:
                    label.append("|周一");
                    break;
                case 1:
                    label.append("|周二");
                    break;
                case 2:
                    label.append("|周三");
                    break;
                case 3:
                    label.append("|周四");
                    break;
                case 4:
                    label.append("|周五");
                    break;
                case 5:
                    label.append("|周六");
                    break;
                case 6:
                    label.append("|周日");
                    break;
                default:
                    break;
            }

            labels.add(label.toString());
            values.add(getCalorieByStep(dayRecord.stepNumber));
            if (maxStep < dayRecord.stepNumber) {
                maxStep = dayRecord.stepNumber;
            }
        }
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("很棒哦！一周");
        sBuffer.append(successDay);
        sBuffer.append("次达成目标");
        tvWeekFinishTip.setText(successDay > 0 ? sBuffer.toString() : "");
        // The cast applies to the calorie value before integer division by 250. A peak under 1000
        // calories uses 1000. For example, 40000 steps is 1491.8 calories, 1491 / 250 = 5, then 6,
        // which is even, so the top is 1500. 20000 steps is 745.9 calories, 2 units, so the top is
        // 1000.
        int max = (int) getCalorieByStep(maxStep) / 250;
        if (max < 4) {
            max = 1000;
        } else {
            max = max + 1;
            if (max % 2 == 0) {
                max = 250 * max;
            } else {
                max = 250 * (max + 1);
            }
        }

        String lineName = "Humidity";
        LineData lineData = new LineData(lineName, "卡路里", getResources().getColor(R.color.common_color_BBF246), values);
        lineData.setStepRecordInfos(stepList);
        lines.add(lineData);

        // 配置度量缩放配置参数
        int totalScale = 3;
        ScaleData scaleData = new ScaleData();
        scaleData.totalScale = totalScale;
        ChartData<LineData> chartData = new ChartData<LineData>("Area Chart", labels, lines);
        chartData.setScaleData(scaleData);


        //Y轴
        VerticalAxis verticalAxis = weekLineChart.getLeftVerticalAxis();
        verticalAxis.setAxisDirection(3);
        verticalAxis.setDrawGrid(true);
        verticalAxis.setMinValue(0);//具体的最小值
        verticalAxis.setMaxValue(max);
        verticalAxis.setShowAxisLine(false);
        FontStyle yfontStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
        yfontStyle.setPadding(DensityUtil.dp2px(8));
        verticalAxis.setScaleStyle(yfontStyle);
        //X轴
        HorizontalAxis horizontalAxis = weekLineChart.getHorizontalAxis();
        horizontalAxis.setAxisDirection(2);
        horizontalAxis.setDrawGrid(false);
        horizontalAxis.setShowAxisLine(false);
        horizontalAxis.setShowFullValue(true);
        FontStyle xfontStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
        horizontalAxis.setScaleStyle(xfontStyle);


        verticalAxis.getAxisStyle().setWidth(mContext, 2);

        float[] dashIntervals = new float[4];
        dashIntervals[0] = 1;
        dashIntervals[1] = 2;
        dashIntervals[2] = 4;
        dashIntervals[3] = 8;
        DashPathEffect effect = new DashPathEffect(dashIntervals, 1);
        verticalAxis.getGridStyle().setWidth(mContext, 1).setColor(resources.getColor(R.color.common_color_D9D9D9)).setEffect(effect);

        DoubleDriCross doubleDriCross = new DoubleDriCross<LineData>();
        LineStyle crossStyle = doubleDriCross.getCrossStyle();
        crossStyle.setWidth(mContext, 1);
        crossStyle.setColor(resources.getColor(R.color.common_color_B8CDFD));
        weekLineChart.getProvider().setCross(doubleDriCross);
        weekLineChart.setZoom(false);//设置不可缩放
        weekLineChart.getProvider().setOpenCross(true);
        weekLineChart.getProvider().setOpenMark(true);
        weekLineChart.getProvider().setMarkView(new BubbleMarkView<LineData>(mContext));
        weekLineChart.setShowChartName(false);
        weekLineChart.getProvider().setAreaAlpha(150);
        //设置图例显示及样式
        weekLineChart.getLegend().setDisplay(false);
        LegendPoint legendPoint = (LegendPoint) weekLineChart.getLegend().getPoint();
        legendPoint.getPointStyle().setShape(0);
        //设置数据点显示及样式
        Point point = new Point();
        point.getPointStyle().setShape(3);
        PointStyle.setDefaultPointSize(DensityUtil.dp2px(5));
        point.setContext(mContext);
        //将点加到点提供器中
        weekLineChart.getProvider().setPoint(point);
        weekLineChart.getProvider().setDrawLine(true);

        weekLineChart.getLegend().setPercent(0.20f);
        //设置区域图

        weekLineChart.getProvider().setArea(true);

        weekLineChart.setChartData(chartData);

        weekLineChart.setOnClickColumnListener(new OnClickColumnListener<LineData>() {
            @Override
            public void onClickColumn(LineData lineData, int postion) {
            }
        });
    }

    /**
     * Same chart as drawStep, with values converted to kilometres at 0.6 m per step.
     */
    private void drawKilometre() {
        final ArrayList<StepRecordInfo> stepList = weekStepRecords;
        weekLineChart.setLineModel(1);
        FontStyle.setDefaultTextSpSize(mContext, 10);
        Resources resources = getResources();
        List<String> labels = new ArrayList<>();
        List<LineData> lines = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        int successDay = 0;
        int maxStep = 0;
        for (int i = 0; stepList.size() > i; i++) {
            StepRecordInfo dayRecord = stepList.get(i);
            if (dayRecord.stepNumber > dayRecord.dailyGoal) {
                successDay++;
            }
            StringBuffer label = new StringBuffer();
            label.append(dayRecord.timeString);
            switch (i) {
                case 0:
                    label.append("|周一");
                    break;
                case 1:
                    label.append("|周二");
                    break;
                case 2:
                    label.append("|周三");
                    break;
                case 3:
                    label.append("|周四");
                    break;
                case 4:
                    label.append("|周五");
                    break;
                case 5:
                    label.append("|周六");
                    break;
                case 6:
                    label.append("|周日");
                    break;
                default:
                    break;
            }

            labels.add(label.toString());
            values.add(getDistanceByStep(dayRecord.stepNumber));
            if (maxStep < dayRecord.stepNumber) {
                maxStep = dayRecord.stepNumber;
            }
        }
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("很棒哦！一周");
        sBuffer.append(successDay);
        sBuffer.append("次达成目标");
        tvWeekFinishTip.setText(successDay > 0 ? sBuffer.toString() : "");
        // Y-axis top in units of 25 km; peaks under 100 km use 100. For example, 50000 steps is 30
        // km, or 1 unit, so the top is 100. 250000 steps is 150 km, 6 units, then 7, rounded up to
        // 8, so the top is 200.
        int max = (int) getDistanceByStep(maxStep) / 25;
        if (max < 4) {
            max = 100;
        } else {
            max = max + 1;
            if (max % 2 == 0) {
                max = 25 * max;
            } else {
                max = 25 * (max + 1);
            }
        }

        String lineName = "Humidity";
        LineData lineData = new LineData(lineName, "公里", getResources().getColor(R.color.common_color_BBF246), values);
        lineData.setStepRecordInfos(stepList);
        lines.add(lineData);

        // 配置度量缩放配置参数
        int totalScale = 3;
        ScaleData scaleData = new ScaleData();
        scaleData.totalScale = totalScale;
        ChartData<LineData> chartData = new ChartData<LineData>("Area Chart", labels, lines);
        chartData.setScaleData(scaleData);


        //Y轴
        VerticalAxis verticalAxis = weekLineChart.getLeftVerticalAxis();
        verticalAxis.setAxisDirection(3);
        verticalAxis.setDrawGrid(true);
        verticalAxis.setMinValue(0);//具体的最小值
        verticalAxis.setMaxValue(max);
        verticalAxis.setShowAxisLine(false);
        FontStyle yfontStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
        yfontStyle.setPadding(DensityUtil.dp2px(8));
        verticalAxis.setScaleStyle(yfontStyle);
        //X轴
        HorizontalAxis horizontalAxis = weekLineChart.getHorizontalAxis();
        horizontalAxis.setAxisDirection(2);
        horizontalAxis.setDrawGrid(false);
        horizontalAxis.setShowAxisLine(false);
        horizontalAxis.setShowFullValue(true);
        FontStyle xfontStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
        horizontalAxis.setScaleStyle(xfontStyle);


        verticalAxis.getAxisStyle().setWidth(mContext, 2);

        float[] dashIntervals = new float[4];
        dashIntervals[0] = 1;
        dashIntervals[1] = 2;
        dashIntervals[2] = 4;
        dashIntervals[3] = 8;
        DashPathEffect effect = new DashPathEffect(dashIntervals, 1);
        verticalAxis.getGridStyle().setWidth(mContext, 1).setColor(resources.getColor(R.color.common_color_D9D9D9)).setEffect(effect);

        DoubleDriCross doubleDriCross = new DoubleDriCross<LineData>();
        LineStyle crossStyle = doubleDriCross.getCrossStyle();
        crossStyle.setWidth(mContext, 1);
        crossStyle.setColor(resources.getColor(R.color.common_color_B8CDFD));
        weekLineChart.getProvider().setCross(doubleDriCross);
        weekLineChart.setZoom(false);//设置不可缩放
        weekLineChart.getProvider().setOpenCross(true);
        weekLineChart.getProvider().setOpenMark(true);
        weekLineChart.getProvider().setMarkView(new BubbleMarkView<LineData>(mContext));
        weekLineChart.setShowChartName(false);
        weekLineChart.getProvider().setAreaAlpha(150);
        //设置图例显示及样式
        weekLineChart.getLegend().setDisplay(false);
        LegendPoint legendPoint = (LegendPoint) weekLineChart.getLegend().getPoint();
        legendPoint.getPointStyle().setShape(0);
        //设置数据点显示及样式
        Point point = new Point();
        point.getPointStyle().setShape(3);
        PointStyle.setDefaultPointSize(DensityUtil.dp2px(5));
        point.setContext(mContext);
        //将点加到点提供器中
        weekLineChart.getProvider().setPoint(point);
        weekLineChart.getProvider().setDrawLine(true);

        weekLineChart.getLegend().setPercent(0.20f);
        //设置区域图

        weekLineChart.getProvider().setArea(true);

        weekLineChart.setChartData(chartData);

        weekLineChart.setOnClickColumnListener(new OnClickColumnListener<LineData>() {
            @Override
            public void onClickColumn(LineData lineData, int postion) {
            }
        });
    }

    /**
     * Poll body, called from onResume and each interval tick. It does nothing until the service is
     * connected. It repeats the day check and offset rule of onServiceConnected, then always
     * passes the count to updateStepCount, including 0 and including after a failed read.
     */
    private void intervalUpdateStep() {
        int step = 0;
        if (iSportStepInterface != null) {
            try {
                step = iSportStepInterface.getCurrentTimeSportStep();
                if (MApp.getInstance().getTodayStepInfo() != null) {
                    Log.i("frankkk", "step:" + step + "MApp.getInstance().getTodayStepInfo().stepNumber:" + MApp.getInstance().getTodayStepInfo().stepNumber);
                    // Logs only when the server leads the local count by more than 200 steps.
                    if (MApp.getInstance().getTodayStepInfo().stepNumber - step > 200) {
                        Log.i("frankkk", "MApp.getInstance().getTodayStepInfo().stepNumber-step:" + (MApp.getInstance().getTodayStepInfo().stepNumber - step));
                    }
                    TodayStepInfo todayStepInfo = MApp.getInstance().getTodayStepInfo();
                    String curDateStr = DateUtils.getCurTodayDateStr();
                    if (!curDateStr.equals(todayStepInfo.dateStr)) {
                        todayStepInfo.rankNum = 0;
                        todayStepInfo.consumeStepNumber = 0;
                        todayStepInfo.stepNumber = 0;
                        MApp.getInstance().setTodayStepInfo(todayStepInfo);
                    }
                    if (todayStepInfo.stepNumber > step) {
                        NPreferencesHelper.setRemoteTodayOffsetStep(mContext, todayStepInfo.stepNumber);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                updateStepCount(step);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts from the listener below: detector events seen, and the raw counter value since boot.
     */
    private int mStepDetector;
    private int mStepCounter;

    //传感器监听类
    public class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            System.out.println("step@@@:" + event.sensor.getType() + "--18--19");
            //如果传感器的类型为计步器
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                //计步器相关
                if (event.values[0] == 1.0f) {
                    mStepDetector += event.values[0];
                }
            }
            //如果传感器的类型为计步计数器
            else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                //计步器相关
                mStepCounter = (int) event.values[0];
            }
            Log.i("nStepFragment", String.format("设备检测到您当前走了%d步，自开机以来总数为%d步", mStepDetector, mStepCounter));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Weather broadcast player. playOver clears isAudioing and restores the icon only while the
     * view is attached, because playback can end after the view is gone.
     */
    private final AudioPlayer mAudioTrack = new AudioPlayer(new AudioPlayerCallback() {
        @Override
        public void playStart() {
            Log.i("playStart", "start play");
        }

        @Override
        public void playOver() {
            isAudioing = false;
            if (ivTodayWeatherBroadcast != null && ivTodayWeatherBroadcast.isAttachedToWindow()) {

                ivTodayWeatherBroadcast.setImageResource(R.mipmap.icon_broadcast);
            }
            Log.i("playOver", "play over");
        }
    });

    /**
     * Refreshes the ring and the calorie and distance labels while the view exists, using
     * default-locale one-decimal text. It publishes the count to MApp, then updates today's local
     * record, found by a yyyy-MM-dd tag, by copying its fields and replacing steps, kilometres,
     * calories and update time. When no record exists it inserts one with id 0 and a goal of
     * 10000.
     */
    private void updateStepCount(int step) {
        L.d("updateStepCount : " + step);
        if (stepRingBar != null) {
            tvKaluli.setText(String.format("%.1f", step * 0.6f * 60 * 1.036f / 1000));
            tvGongLi.setText(String.format("%.1f", step * 0.6f / 1000));
            int maxStep = 1000;
            if (UserDataCacheManager.getInstance().isLogin()) {
                maxStep = UserDataCacheManager.getInstance().getUserInfo().dailyGoal;
            }

            stepRingBar.setMaxValue(maxStep);

            stepRingBar.setValue(step);
        }

        curStep = step;
        MApp.getInstance().setCurStep(curStep);
        if (dataManager == null) {
            dataManager = new DataManager(new RealmHelper());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<StepRecord> todayStepRecordList = dataManager.queryStepRecordList(Long.valueOf(0l), simpleDateFormat.format(new Date()));
        if (todayStepRecordList != null && todayStepRecordList.size() > 0) {
            StepRecord todayStepRecord = dataManager.queryStepRecord(todayStepRecordList.get(0).getId());
            stepRecord = new StepRecord();
            stepRecord.setId(todayStepRecord.getId());
            stepRecord.setDateTag(todayStepRecord.getDateTag());
            stepRecord.setCconsumeStepNumber(todayStepRecord.getCconsumeStepNumber());
            stepRecord.setDailyGoal(todayStepRecord.getDailyGoal());
            stepRecord.setMaster(todayStepRecord.getMaster());
            stepRecord.setCreateTime(todayStepRecord.getCreateTime());
            stepRecord.setStepNumber(step);
            stepRecord.setKilometre(Float.valueOf(this.getDistanceByStep((long) step)));
            stepRecord.setCalorie(Float.valueOf(this.getCalorieByStep((long) step)));
            stepRecord.setUpdateTime((new Date()).getTime());
            dataManager.insertStepRecord(stepRecord);
        } else {
            StepRecord stepRecord = new StepRecord();

            stepRecord.setId(0L);
            stepRecord.setStepNumber(step);
            stepRecord.setDateTag(simpleDateFormat.format(new Date()));
            stepRecord.setCconsumeStepNumber(0);
            stepRecord.setDailyGoal(10000);
            stepRecord.setMaster(0L);
            stepRecord.setKilometre(Float.valueOf(this.getDistanceByStep((long) step)));
            stepRecord.setCalorie(Float.valueOf(this.getCalorieByStep((long) step)));
            stepRecord.setCreateTime((new Date()).getTime());
            stepRecord.setUpdateTime((new Date()).getTime());
            dataManager.insertStepRecord(stepRecord);
        }
        // Automatic upload when the count is at least 50 above the last uploaded value and 150000
        // ms have passed since the last automatic upload. For example, mStepSum 1000, step 1060
        // and three minutes since the last upload triggers one; the same count two minutes after
        // the last upload does not.
        if (mStepSum != step && step - mStepSum >= 50) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastUpdateTime < 150000) {
                return;
            }
            lastUpdateTime = curTime;
            customerSynStep(step, new UploadStepCallBack() {
                @Override
                public void toNext() {
                }
            });
        }
    }


    /**
     * String forms used for the stored record fields; unlike the double versions above, they
     * format with the default locale.
     */
    public String getDistanceByStep(long step) {
        return String.format("%.2f", step * 0.6f / 1000);
    }

    public String getCalorieByStep(long step) {
        return String.format("%.1f", step * 0.6f * 60 * 1.036f / 1000);
    }


    /**
     * Uploads are capped at 50000 steps, and a logged-out user returns without calling the
     * callback. An upload happens only when the server's count for today is below the capped
     * value; otherwise the callback runs at once. Example: 62000 local steps becomes 50000, and
     * with the server at 48000 it is sent. mStepSum takes the new value before the request, so a
     * failure does not roll it back.
     */
    private void customerSynStep(final int step, final UploadStepCallBack callBack) {
        int lastStep = step;
        if (lastStep >= 50000) {
            lastStep = 50000;
        }
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }

        if (MApp.getInstance().getTodayStepInfo() != null && MApp.getInstance().getTodayStepInfo().stepNumber < lastStep) {
            if (MApp.getInstance().getTodayStepInfo().stepNumber >= 50000) {
                callBack.toNext();
                return;
            }
            mStepSum = lastStep;
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateTodayStep(String.valueOf(mStepSum)).subscribe(new Consumer<TodayStepInfo>() {
                @Override
                public void accept(TodayStepInfo todayStepInfo) throws Exception {
                    MApp.getInstance().setTodayStepInfo(todayStepInfo);
                    // This local curDate shadows the field, which the comparison reaches through
                    // NStepFragment.this.
                    String curDate = TimeUtil.getCurDate();
                    // The week chart is refetched only while the week shown is today's.
                    if (curDate.equals(NStepFragment.this.curDate)) {
                        NStepFragment.this.curDate = TimeUtil.getCurDate();
                        starDate = TimeUtil.getWeekStartTime(NStepFragment.this.curDate);
                        endDate = TimeUtil.getWeekEndTime(NStepFragment.this.curDate);


                        getCustomerStepByTime(starDate, endDate, false);
                    }

                    // The own-ranking panel reads rank and steps from the TodayStepInfo just
                    // stored.
                    showMineRanking();
                    callBack.toNext();

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A specific server message triggers the same CLEAN_STEP broadcast as the
                    // midnight check. The callback runs after both success and failure, so the tap
                    // guards are always released.
                    if ("当天数据存在异常".equals(throwable.getMessage())) {
                        Intent intent = new Intent("CLEAN_STEP");
                        mContext.sendBroadcast(intent);
                    }
                    hideLoadDialog();
                    callBack.toNext();
                }
            }));
        } else {
            callBack.toNext();
        }
    }

    /**
     * The own-ranking panel shows only for a logged-in user. Missing avatars use the default head
     * image, and nicknames longer than 6 characters keep their first 6 followed by "...". The like
     * mark is cleared and then set again if today's likes contain the user's id.
     */
    private void showMineRanking() {
        rlMineRanking.setVisibility(UserDataCacheManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl).error(R.mipmap.icon_defaut_head).placeholder(R.mipmap.icon_defaut_head).into(civHeadImg);
        } else {
            civHeadImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        String nickName = userInfo.nickname;
        if (!TextUtils.isEmpty(nickName)) {
            if (nickName.length() > 6) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(nickName.substring(0, 6));
                stringBuffer.append("...");
                nickName = stringBuffer.toString();
            }
        }
        tvName.setText(nickName);
        tvMineTodayLike.setText(String.valueOf(userInfo.todayLikeCount));
        ivMineLike.setSelected(false);

        for (TodayLikeItem todayLikeItem : todayLikeItems) {
            if (todayLikeItem.targetId == userInfo.id) {
                ivMineLike.setSelected(true);
                isLikeMine = true;
                break;
            }
        }

        if (MApp.getInstance().getTodayStepInfo() != null) {
            tvNumber.setText("NO. " + MApp.getInstance().getTodayStepInfo().rankNum);
            tvMindStep.setText(MApp.getInstance().getTodayStepInfo().stepNumber + "步");
        }
    }

    /**
     * Shows the loading dialog, which both loaders hide, then picks the loader by login state.
     */
    private void getTodayStepRank() {
        showLoadDialog();
        boolean isLogin = UserDataCacheManager.getInstance().isLogin();
        if (isLogin) {
            loadLoginRank();
        } else {
            loadNoLoginRank();
        }
    }

    /**
     * Set to true by the like paths and by showMineRanking, and reset nowhere in this class, so
     * once set it blocks further own-entry likes.
     */
    private boolean isLikeMine = false;

    /**
     * Logged-out loader. Today's likes are cleared first, so no row is marked as liked. "Look all"
     * shows when the page has more than five rows, and only the first five join the list. Page 1
     * replaces the list. An empty page leaves the list and pageNum as they were, but still
     * refreshes the own panel.
     */
    private void loadNoLoginRank() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepRankLike(String.valueOf(pageNum), String.valueOf(pageSize)).subscribe(new Consumer<ArrayList<SportRankingItem>>() {
            @Override
            public void accept(ArrayList<SportRankingItem> sportRankingItemArrayList) throws Exception {
                hideLoadDialog();
                todayLikeItems.clear();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                if (sportRankingItemArrayList.size() > 5) {
                    tvLookAll.setVisibility(View.VISIBLE);
                } else {
                    tvLookAll.setVisibility(View.GONE);
                }

                if (sportRankingItemArrayList != null && sportRankingItemArrayList.size() != 0) {
                    if (pageNum == 1) {
                        sportRankingItems.clear();
                    }
                    pageNum++;

                    for (int i = 0; sportRankingItemArrayList.size() > i && i <= 4; i++) {
                        SportRankingItem sportRankingItem = sportRankingItemArrayList.get(i);
                        for (TodayLikeItem todayLikeItem : todayLikeItems) {// 判断是否已经点赞
                            if (todayLikeItem.targetId == sportRankingItem.customerId) {
                                sportRankingItem.isLike = 1;
                                break;
                            }
                        }
                        sportRankingItems.add(sportRankingItem);
                    }
                    sportRankingRvAdapter.setChangedData(sportRankingItems);

                    showMineRanking();
                } else {
                    showMineRanking();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
            }
        }));
    }

    /**
     * Logged-in loader. zip waits for both today's likes and the ranking page; its function
     * replaces the likes field before the subscriber marks rows, and inside the subscriber
     * todayLikeItems means that field. If either request fails, only the error consumer runs and
     * the rows stay as they were. Paging, the five-row limit and the "look all" rule match
     * loadNoLoginRank.
     */
    private void loadLoginRank() {
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList(), EnpcryptionRetrofitWrapper.getInstance().getTodayStepRankLike(String.valueOf(pageNum), String.valueOf(pageSize)), new BiFunction<ArrayList<TodayLikeItem>, ArrayList<SportRankingItem>, ArrayList<SportRankingItem>>() {
            @Override
            public ArrayList<SportRankingItem> apply(ArrayList<TodayLikeItem> todayLikeItems, ArrayList<SportRankingItem> sportRankingItems) throws Exception {
                NStepFragment.this.todayLikeItems.clear();
                NStepFragment.this.todayLikeItems.addAll(todayLikeItems);
                return sportRankingItems;
            }
        }).subscribe(new Consumer<ArrayList<SportRankingItem>>() {
            @Override
            public void accept(ArrayList<SportRankingItem> sportRankingItemArrayList) throws Exception {
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                if (sportRankingItemArrayList.size() > 5) {
                    tvLookAll.setVisibility(View.VISIBLE);
                } else {
                    tvLookAll.setVisibility(View.GONE);
                }

                if (sportRankingItemArrayList != null && sportRankingItemArrayList.size() != 0) {
                    if (pageNum == 1) {
                        sportRankingItems.clear();
                    }
                    pageNum++;
                    for (int i = 0; sportRankingItemArrayList.size() > i && i <= 4; i++) {
                        SportRankingItem sportRankingItem = sportRankingItemArrayList.get(i);
                        for (TodayLikeItem todayLikeItem : todayLikeItems) {// 判断是否已经点赞
                            if (todayLikeItem.targetId == sportRankingItem.customerId) {
                                sportRankingItem.isLike = 1;
                                break;
                            }
                        }
                        sportRankingItems.add(sportRankingItem);
                    }
                    sportRankingRvAdapter.setChangedData(sportRankingItems);

                    showMineRanking();
                } else {
                    showMineRanking();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
            }
        }));
    }

}
