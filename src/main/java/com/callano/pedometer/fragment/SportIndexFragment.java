/*
 * Drives the sport home screen. It shows today's step count, a calorie figure, goal progress and
 * water intake, and hosts a two-page ranking pager. It keeps the step figure current by binding to
 * TodayStepService. On resume, after a 500 ms delay and only when UserDataCacheManager.getNotify()
 * is true, it starts or binds the service. Once connected, it reads the count and starts a
 * 10-second poll; every reading goes through updateStepCount, which redraws the views, writes
 * today's StepRecord through DataManager and, when the change is big enough and enough time has
 * passed, uploads it with customerSynStep, which then checks for a medal. Pausing unbinds and
 * stops the poll; destroying unbinds any leftover binding, unregisters from RxBus and closes the
 * Realm, while today's server step info and water info are cached on MApp and read by these
 * methods.
 */
package com.callano.pedometer.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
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
import com.callano.pedometer.activity.fitness.FitnessCourseMainActivity;
import com.callano.pedometer.activity.health.MusicListActivity;
import com.callano.pedometer.activity.ride.RideMainActivity;
import com.callano.pedometer.activity.run.RunMainActivity;
import com.callano.pedometer.activity.sport.ShareDailyStepActivity;
import com.callano.pedometer.activity.sport.SportRankingMoreActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.callano.pedometer.activity.user.UserSetActivity;
import com.callano.pedometer.activity.water.DringWaterActivity;
import com.callano.pedometer.common.UploadStepCallBack;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.db.bean.StepRecord;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.fragment.step.SportRankingIndexFragment;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.DateUtils;
import com.callano.pedometer.utils.GMAdUtils2;
import com.callano.pedometer.widget.NoScrollViewPager;
import com.callano.pedometer.widget.circleprogress.CircleProgress;
import com.callano.pedometer.widget.dialog.DoubleTipsDialogView;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.callano.pedometer.widget.dialog.TodayTargetDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.NPreferencesHelper;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

/**
 * 运动模块
 */
public class SportIndexFragment extends AbsTemplateTitleBarFragment {

    protected final String TAG = getClass().getSimpleName();

    @BindView(R.id.frag_sport_index_srl_view)   SmartRefreshLayout                      mSrlView;
    @BindView(R.id.frag_sport_index_ranking_vp) NoScrollViewPager                       mViewPager;//排行榜切换
    @BindView(R.id.frag_sport_index_ranking_pager_indicator) ViewPagerIndicator         mViewPagerIndicator;
    /**
     * Tab titles for the ranking indicator; index i labels the page at index i of mFragmentList,
     * so both lists must be filled in the same order.
     */
    private final List<String>                          mIndicatorList             = new ArrayList<>();
    /**
     * Holds only SportRankingIndexFragment instances, which refreshRankingData relies on when it
     * casts each entry.
     */
    private final List<Fragment>                        mFragmentList              = new ArrayList<>();


    @BindView(R.id.frag_sport_index_tv_todayStep)    TextView                tvDayStep;//今日记步
    @BindView(R.id.frag_sport_index_tv_todayStepTrend)    TextView                tvTodayStepTrend;//今日步数趋势图里的步数
    @BindView(R.id.frag_sport_index_pb_step) ZzHorizontalProgressBar    progressBarStep;
    @BindView(R.id.frag_sport_index_tv_stepFinishStatus) TextView       tvStepFinishStatus;//当天步数完成状况
    @BindView(R.id.frag_sport_index_tv_todayTargetStep) TextView        tvTodayTargetStep;

    @BindView(R.id.frag_sport_index_tv_kaluli) TextView  tvKaLuli;
    @BindView(R.id.frag_sport_index_tv_water) TextView  tvWater;
    @BindView(R.id.frag_sport_index_cp_water) CircleProgress pbWater;

    @BindView(R.id.frag_sport_index_fl_ad) FrameLayout  flAd;

    /**
     * Created once with the application context and reused for every start and bind, so bind and
     * unbind always refer to the same service intent.
     */
    private Intent stepServiceIntent = null;
    /**
     * Set just before each upload request is sent, not on its success; updateStepCount compares
     * each new count against it.
     */
    private int mStepSum=0;//最近一次上传到服务器的步数

    /**
     * Set in onServiceConnected and never cleared; while null, intervalUpdateStep does nothing and
     * stopStepService does not unbind.
     */
    private ISportStepInterface iSportStepInterface;
    /**
     * Latest count passed to updateStepCount; reused to redraw when the goal changes and to pass
     * to the share screen.
     */
    private int curStep = 0;

    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;

    /**
     * Mirrors the result of bindService, so a failed bind leaves it false and the next
     * startStepService call tries again.
     */
    private boolean isBind = false;
    /** The step poll of the current service connection; it stops when the service is unbound. */
    private Disposable stepPoll;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_sport_index;
    }

    /**
     * Neither an MVP view nor a presenter is supplied; this fragment calls the network wrapper
     * itself and adds each subscription to mSubscriptions.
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
     * 初始化排行榜页面和指示器
     *
     * @param bundle
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Registering here pairs with the unregister in onDestroy; while registered,
        // onUpdateProgress receives UPDATE_NOTIFY_SERVICES events.
        RxBus.get().register(this);
        MobclickAgent.onEvent(getActivity(),"sportIndexFragment");
        // The pages are created before the titles, and both are added in the same order so title i
        // matches page i.
        initViewPager();
        initViewPagerIndication();
    }

    private void initViewPagerIndication() {
        // Title order matches initViewPager: the first tab labels the country page and the second
        // the city page.
        mIndicatorList.add("全国");
        mIndicatorList.add("本地");

        mViewPagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(mIndicatorList.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.parseColor("#9EA3AE"));
                titleView.setSelectedColor(Color.parseColor("#192126"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 100));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BBF246"));
                return indicator;
            }
        });
        mViewPagerIndicator.setNavigator(navigator);
        // Swiping between pages is disabled, so tapping a title, which calls setCurrentItem, is
        // how pages change.
        mViewPager.setNoScroll(true);
        // Links the indicator to the pager's page changes so the highlighted title follows the
        // current page.
        ViewPagerHelper.bind(mViewPagerIndicator, mViewPager);
    }

    private void initViewPager() {
        SportRankingIndexFragment countryRankingFragment = new SportRankingIndexFragment();
        Bundle countryBundle = new Bundle();
        // The two ranking instances differ only in their location argument, country here and city
        // below.
        countryBundle.putString("location","country");
        countryRankingFragment.setArguments(countryBundle);

        SportRankingIndexFragment cityRankingFragment = new SportRankingIndexFragment();
        Bundle cityBundle = new Bundle();
        cityBundle.putString("location","city");
        cityRankingFragment.setArguments(cityBundle);

        mFragmentList.add(countryRankingFragment);
        mFragmentList.add(cityRankingFragment);

        // The child fragment manager ties the ranking pages to this fragment's lifecycle.
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);
    }

    private void loadData() {
        // Load-more is switched off, so pull-to-refresh is what this wiring offers; lazyLoad calls
        // this method once, guarded by isLoad.
        mSrlView.setEnableLoadMore(false);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreHistoryData();
            }
        });

    }

    @OnClick({R.id.frag_sport_index_tv_ivShare,R.id.frag_sport_index_tv_targetSetting,R.id.frag_sport_index_ll_step,
            R.id.frag_sport_index_ll_water,R.id.frag_sport_index_ll_run,R.id.frag_sport_index_ll_qixing,
            R.id.frag_sport_index_ll_sheep,R.id.frag_sport_index_ll_moreRanking,R.id.frag_sport_index_jibuyiwen,
            R.id.frag_sport_index_ll_fitness})
    public void onViewClicked(View view) {
        // The step record, share and ranking entries return early when CommonBizUtils.isLogin
        // reports no login; water, run, ride, music and fitness open without that check.
        switch (view.getId()) {
            case R.id.frag_sport_index_ll_step:
                if (!CommonBizUtils.isLogin(mContext)) return;
                SportRecordActivity.startAct(mContext,0);

                break;
            case R.id.frag_sport_index_ll_water:
                DringWaterActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_index_ll_run:
                RunMainActivity.startActivity(mContext);

                break;
            case R.id.frag_sport_index_ll_qixing:

                RideMainActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_index_ll_sheep:
                MusicListActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_index_tv_targetSetting:
                gomubiao();
                break;
            case R.id.frag_sport_index_tv_ivShare:
                if (!CommonBizUtils.isLogin(mContext)) return;
                // Passes curStep, the figure last shown on this screen.
                ShareDailyStepActivity.startActivity(mContext,curStep);
                break;
            case R.id.frag_sport_index_ll_moreRanking:
                if (!CommonBizUtils.isLogin(mContext)) return;
                SportRankingMoreActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_index_ll_fitness:
                FitnessCourseMainActivity.startActivity(mContext);
                break;
            case R.id.frag_sport_index_jibuyiwen:
                // The help dialog is shown to anyone, but its submit button opens UserSetActivity
                // only after its own login check.
                DoubleTipsDialogView doubleTipsDialogView=new DoubleTipsDialogView(mContext,"无法计步？请登录前往设置里面开启计步服务（应用将会常驻后台）和计步相关权限","立即前往");
                doubleTipsDialogView.setOnClickSubmitListener(new DoubleTipsDialogView.SubmitListener() {
                    @Override
                    public void onClickSubmit() {
                        if(!CommonBizUtils.isLogin(mContext))
                            return;
                        UserSetActivity.startActivity(mContext);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });

                new XPopup.Builder(getContext())
                        .asCustom(doubleTipsDialogView)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Lets a logged-in user change the daily step goal in a dialog; the goal offered is the cached
     * user's dailyGoal, or 1000 when UserDataCacheManager reports no login.
     */
    private void gomubiao(){
        //未登录
        if (!CommonBizUtils.isLogin(mContext)) return;
        TodayTargetDialogView todayTargetDialogView = new TodayTargetDialogView(mContext,"我的目标",MApp.getInstance().getTodayTarget(),UserDataCacheManager.getInstance().isLogin()? UserDataCacheManager.getInstance().getUserInfo().dailyGoal+"" : "1000");
        todayTargetDialogView.setOnClickFinishListener(new TodayTargetDialogView.FinishListener() {
            @Override
            public void onFinish(String targetStep) {
                // The new goal is sent to the server first; the local cache changes only after the
                // server answers with the saved value.
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateDailyGoal(targetStep)
                        .subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                hideLoadDialog();
                                //更新当前的目标数
                                UserInfo lastUserInfo = UserDataCacheManager.getInstance().getUserInfo();
                                // Only dailyGoal is copied from the response and the other cached
                                // user fields are kept; the merged object is saved and posted on
                                // USER_DATA_UPDATE for subscribers of that tag.
                                lastUserInfo.dailyGoal = userInfo.dailyGoal;
                                UserDataCacheManager.getInstance().saveUserInfo(lastUserInfo);
                                RxBus.get().post("USER_DATA_UPDATE", lastUserInfo);
                                // Redraws with curStep so the target text, progress maximum and
                                // met/unmet status use the new goal.
                                showSportInfo(curStep);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadDialog();
                                // API errors carry a server message in their message field; other
                                // failures fall back to the throwable's own message.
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
                .asCustom(todayTargetDialogView)
                .show();

    }

    /**
     * For logged-in users, fetches today's server step info and caches it on MApp, where the step
     * callbacks read stepNumber and dateStr to decide on resets, offsets and uploads.
     */
    private void getTodayStepInfo(){
        if (!UserDataCacheManager.getInstance().isLogin()) return;
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepInfo()
                .subscribe(new Consumer<TodayStepInfo>() {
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



    @Override
    protected void lazyLoad() {
        // isInit and isVisible come from the base class; the work waits until the views exist and
        // the page is shown.
        if(isInit && isVisible) {
            if(MApp.getInstance().isCanAd()){
                flAd.setVisibility(View.VISIBLE);

            }else{
                flAd.setVisibility(View.GONE);
            }
            // The ad feed is set up on every visible pass, whatever isCanAd returns; that flag
            // only sets the container's visibility.
            GMAdUtils2.iniAdFeed(getActivity(),flAd,"YOUR_AD_SLOT_ID");

            // isLoad makes the refresh wiring and the first water fetch happen once per fragment
            // instance rather than on each visit.
            if(!isLoad) {
                loadData();
                if (UserDataCacheManager.getInstance().isLogin()){
                    getDrinkWaterInfo();
                }

                isLoad = true;
            }
        }

    }

    /**
     * Latest water info; showDringWater reloads it from MApp, so a value cached there by another
     * screen also shows here.
     */
    private DringWaterInfo dringWaterInfo;

    /**
     * The fetched water info is cached on MApp before drawing, so onResume can redraw it without a
     * new request; failures are only printed.
     */
    private void getDrinkWaterInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getDrinkWaterInfo()
                .subscribe(new Consumer<DringWaterInfo>() {
                    @Override
                    public void accept(DringWaterInfo dringWaterInfo) throws Exception {
                        SportIndexFragment.this.dringWaterInfo = dringWaterInfo;
                        MApp.getInstance().setDringWaterInfo(SportIndexFragment.this.dringWaterInfo);
                        showDringWater();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));

    }
    private void showDringWater() {
        dringWaterInfo = MApp.getInstance().getDringWaterInfo();
        if (dringWaterInfo == null) return;
        // Capacity is divided by 1000.0 before formatting; for example 1500 becomes 1.5.
        tvWater.setText(CalcUtils.getTwoPoint(dringWaterInfo.todayCapacity / 1000.0));
        // The progress ring runs from 0 to todayTarget and is filled to todayCapacity.
        pbWater.setMaxValue(dringWaterInfo.todayTarget);
        pbWater.setValue(dringWaterInfo.todayCapacity);
    }

    /**
     * 检查NSport勋章
     */
    private void checkNSportMedal() {
        // Runs after upload attempts through UploadStepCallBack; for a logged-in user, a returned
        // medal is shown in a popup built from its id, and errors are ignored.
        if (!UserDataCacheManager.getInstance().isLogin())
            return;
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().checkNSportMedal()
                .subscribe(new Consumer<MedalItem>() {
                    @Override
                    public void accept(MedalItem medalItem) throws Exception {
                        NMedalDialogView nMedalDialogView=new NMedalDialogView(mContext,medalItem.id+"","");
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
     * 下拉刷新排行榜
     */
    private void refreshData() {
        refreshRankingData();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Draws the water info cached on MApp right away, before any network call.
        showDringWater();
        // The service work runs 500 ms later on the progress bar's handler; the intervalUpdateStep
        // call here has an effect only once a connection has set iSportStepInterface.
        progressBarStep.postDelayed(new Runnable() {
            @Override
            public void run() {
                startStepService(true);

                getTodayStepInfo();
                intervalUpdateStep();
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        // Pausing releases the binding and its 10-second poll; stopStepService skips this until a
        // connection has delivered an interface.
        stopStepService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // A binding that pausing could not undo (no connection yet) ends here.
        if (isBind) {
            mContext.unbindService(stepServiceConnection);
            isBind = false;
        }
        // dataManager exists only if updateStepCount has run at least once.
        if(dataManager != null){
            dataManager.closeRealm();
        }
    }


    /**
     * 启动服务
     */
    private void startStepService(boolean isStart) {

        // Nothing is started or bound unless UserDataCacheManager.getNotify() is true.
        if (UserDataCacheManager.getInstance().getNotify()) {
            if (stepServiceIntent == null) {
                stepServiceIntent = new Intent(mContext.getApplicationContext(), TodayStepService.class);
            }

            // isStart is true from onResume and false from onUpdateProgress, so the bus event only
            // binds, while resume may also start the service when it is not already running.
            if (isStart && !TodayStepManager.isServiceRunning(mContext, "com.today.step.lib.TodayStepService")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android 8.0 及以上需要以前台服务方式启动
                    mContext.startForegroundService(stepServiceIntent);
                } else {
                    mContext.startService(stepServiceIntent);
                }

            }
            // BIND_AUTO_CREATE creates the service if needed, so binding alone can bring it up
            // even when isStart is false.
            if (!isBind)
                isBind = mContext.bindService(stepServiceIntent, stepServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void stopStepService() {
        // Unbinding waits until a connection has delivered an interface. iSportStepInterface is
        // never cleared, so after the first connection this depends only on isBind. The
        // connection's poll stops with it.
        if (isBind && stepServiceConnection != null&&iSportStepInterface != null) {
            mContext.unbindService(stepServiceConnection);
            isBind = false;
            stepPoll.dispose();
        }
    }

    @Subscribe(tags = @Tag("UPDATE_NOTIFY_SERVICES"), thread = EventThread.MAIN_THREAD)
    public void onUpdateProgress(final String status) {
        tvWater.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status.equals("stop")) {
                    stopStepService();
                } else {
                    startStepService(false);
                }
            }
        }, 1000);

    }

    /**
     * Created lazily by updateStepCount and closed in onDestroy.
     */
    private DataManager dataManager=null;
    /**
     * Last copy of today's record written by updateStepCount.
     */
    private StepRecord stepRecord;
    /**
     * A single connection object is used for every bind and unbind, so unbindService matches the
     * earlier bindService.
     */
    private final ServiceConnection stepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Each connection reads the current count, reconciles it with the cached server info
            // for the day, records it, then restarts the poll.
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try {
                int step = iSportStepInterface.getCurrentTimeSportStep();
                if (MApp.getInstance().getTodayStepInfo() != null) {

                    TodayStepInfo todayStepInfo = MApp.getInstance().getTodayStepInfo();
                    String curDate = DateUtils.getCurTodayDateStr();
                    // A cached TodayStepInfo from an earlier day is zeroed in place and stored
                    // back, so its old stepNumber cannot pass the offset test below.
                    if (!curDate.equals(todayStepInfo.dateStr)) {
                        todayStepInfo.rankNum = 0;
                        todayStepInfo.consumeStepNumber = 0;
                        todayStepInfo.stepNumber = 0;
                        MApp.getInstance().setTodayStepInfo(todayStepInfo);
                    }

                    // When the server already holds more steps than the service reports, that
                    // server count is saved as the remote offset; for example, server 3000 and
                    // service 1200 store 3000, while server 900 and service 1200 store nothing.
                    if (todayStepInfo.stepNumber > step) {

                        // 保留上一次的偏移步数
                        NPreferencesHelper.setRemoteTodayOffsetStep(mContext, todayStepInfo.stepNumber);
                    }
                }

                // Unlike intervalUpdateStep, a zero reading is not passed on here.
                if (step != 0) {
                    updateStepCount(step);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //定时清0值 (each connection's interval replaces the one before)
            if (stepPoll != null) {
                stepPoll.dispose();
            }
            // The first tick fires immediately, then one every 10 seconds; ticks are produced on
            // the io scheduler and handled on the main thread, where the views are touched. The
            // disposable is kept in stepPoll for pausing and in mSubscriptions.
            mSubscriptions.add(stepPoll = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            long curTime = System.currentTimeMillis();
                            long minus = 0;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // Formatting and reparsing the current time yields today's local
                                // midnight, so minus is seconds since midnight; at 00:00:15 it is
                                // 15 and the clean broadcast goes out, at 00:00:25 it is 25 and
                                // nothing is sent.
                                Date curDate = sdf.parse(sdf.format(curTime));
                                minus = (curTime - curDate.getTime()) / 1000;//计算时间差,单位为秒
                                // With ticks 10 seconds apart, one or two ticks usually fall into
                                // this window each night while the poll runs.
                                if (minus < 20) {
                                    //执行时间小于20秒的时候,就清0.系统时间是基于凌晨12:00:00开始的
                                    Intent intentClean = new Intent("CLEAN_STEP");
                                    // The same CLEAN_STEP action is sent when the server rejects
                                    // today's data in customerSynStep.
                                    mContext.sendBroadcast(intentClean);

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Each tick then reads and records the current count.
                            intervalUpdateStep();
                        }

                    }));
        }

        // Nothing is reset on disconnect; iSportStepInterface and the poll stay as they are.
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Polls the bound service for the count and feeds it to updateStepCount; it does nothing until
     * a connection has set iSportStepInterface.
     */
    private void intervalUpdateStep() {


        int step = 0;
        if (iSportStepInterface != null) {
            try {
                step = iSportStepInterface.getCurrentTimeSportStep();

                if (MApp.getInstance().getTodayStepInfo() != null) {
                    int preStep = MApp.getInstance().getTodayStepInfo().stepNumber;


                    TodayStepInfo todayStepInfo = MApp.getInstance().getTodayStepInfo();
                    String curDate = DateUtils.getCurTodayDateStr();
                    // Repeats the day check and offset rule of onServiceConnected on every tick,
                    // so a date change while running is caught.
                    if (!curDate.equals(todayStepInfo.dateStr)) {
                        todayStepInfo.rankNum = 0;
                        todayStepInfo.consumeStepNumber = 0;
                        todayStepInfo.stepNumber = 0;
                        MApp.getInstance().setTodayStepInfo(todayStepInfo);
                    }

                    if (todayStepInfo.stepNumber > step) {

                        // 保留上一次的偏移步数
                        NPreferencesHelper.setRemoteTodayOffsetStep(mContext, todayStepInfo.stepNumber);
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Runs even when the read returned 0 or threw a RemoteException, in which case step is
            // 0; an exception from updateStepCount is printed here rather than reaching the poll's
            // observer.
            try {
                updateStepCount(step);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The goal is the cached user's dailyGoal when logged in and 1000 otherwise; the status reads
     * 达标 once step reaches the goal, so 8000 steps against a goal of 8000 counts as met.
     */
    public void showSportInfo(final int step) {
        //得到当前的卡路里值
        tvKaLuli.setText(String.format("%.1f",step*0.6f*60*1.036f/1000));
        tvTodayStepTrend.setText(String.valueOf(step));
        tvDayStep.setText(step+"");

        tvTodayTargetStep.setText(UserDataCacheManager.getInstance().isLogin()?"/"+UserDataCacheManager.getInstance().getUserInfo().dailyGoal+"":"/1000");
        progressBarStep.setMax(UserDataCacheManager.getInstance().isLogin()?UserDataCacheManager.getInstance().getUserInfo().dailyGoal:1000);
        progressBarStep.setProgress(step);
        if (UserDataCacheManager.getInstance().isLogin()){
            tvStepFinishStatus.setText(step<UserDataCacheManager.getInstance().getUserInfo().dailyGoal?"未达标" : "达标");

        }else{
            tvStepFinishStatus.setText(step<1000?"未达标" : "达标");

        }

    }


    /**
     * Every reading ends here: it is drawn when the views are bound, cached on this fragment and
     * MApp, written to today's StepRecord, and then checked for upload.
     */
    private void updateStepCount(int stepCount) {
        // Drawing is skipped when the views are not bound and the field is null, but the count is
        // still cached and stored.
        if(progressBarStep != null)
            showSportInfo(stepCount);
        curStep = stepCount;
        MApp.getInstance().setCurStep(curStep);
        if(dataManager == null){
            dataManager = new DataManager(new RealmHelper());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = simpleDateFormat.format(new Date());
        // Looks up today's records by master 0 and today's yyyy-MM-dd date; only the first match
        // is used.
        List<StepRecord> stepRecordList = dataManager.queryStepRecordList(Long.valueOf(0), currentTime);
        if(stepRecordList != null && stepRecordList.size() > 0){
            StepRecord todayStepRecord = dataManager.queryStepRecord(stepRecordList.get(0).getId());
            // A new object copies the stored record's identity fields and replaces the
            // step-derived ones, so the insert carries the same id as the existing row.
            stepRecord = new StepRecord();
            stepRecord.setId(todayStepRecord.getId());
            stepRecord.setDateTag(todayStepRecord.getDateTag());
            stepRecord.setCconsumeStepNumber(todayStepRecord.getCconsumeStepNumber());
            stepRecord.setDailyGoal(todayStepRecord.getDailyGoal());
            stepRecord.setMaster(todayStepRecord.getMaster());
            stepRecord.setCreateTime(todayStepRecord.getCreateTime());
            stepRecord.setStepNumber(stepCount);
            stepRecord.setKilometre(Float.valueOf(CalcUtils.getDistanceByStep(stepCount)));
            stepRecord.setCalorie(Float.valueOf(CalcUtils.getCalorieByStep(stepCount)));
            stepRecord.setUpdateTime(new Date().getTime());
            dataManager.insertStepRecord(stepRecord);
        }else{
            // No record for today yet: one is created with id 0, master 0, zero consumed steps and
            // a daily goal of 10000, not the user's goal.
            StepRecord todayStepRecord = new StepRecord();
            todayStepRecord.setId(0L);
            todayStepRecord.setStepNumber(stepCount);
            todayStepRecord.setDateTag(simpleDateFormat.format(new Date()));
            todayStepRecord.setCconsumeStepNumber(0);
            todayStepRecord.setDailyGoal(10000);
            todayStepRecord.setMaster(Long.valueOf(0));
            todayStepRecord.setKilometre(Float.valueOf(CalcUtils.getDistanceByStep(stepCount)));
            todayStepRecord.setCalorie(Float.valueOf(CalcUtils.getCalorieByStep(stepCount)));
            todayStepRecord.setCreateTime(new Date().getTime());
            todayStepRecord.setUpdateTime(new Date().getTime());
            dataManager.insertStepRecord(todayStepRecord);
        }

        // Upload is skipped when the count equals mStepSum, or when it is above 50 and less than
        // 50 past mStepSum. With mStepSum 1000, a count of 1030 is skipped and 1060 goes on. A
        // count below mStepSum, such as 100 against 1000, also meets the second rule and is
        // skipped. Counts of 50 or fewer go on whenever they differ from mStepSum.
        if ((mStepSum == stepCount) || (mStepSum != stepCount && (stepCount > 50 && ((stepCount - mStepSum) < 50)))) {

        } else {
            long millis = System.currentTimeMillis();
            // Uploads are at least 150000 ms (2.5 minutes) apart; lastUpdateTime starts at 0, so
            // the first qualifying change goes through, and a throttled change is tried again on a
            // later reading because mStepSum is unchanged.
            if (millis - lastUpdateTime < 2 * 60 * 1000 + 30 * 1000) {
                return;
            }
            lastUpdateTime = millis;
            // Whenever a user is logged in, the callback runs after the upload succeeds, fails or
            // is skipped, and checks for a new medal.
            customerSynStep(stepCount, new UploadStepCallBack() {
                @Override
                public void toNext() {
                    checkNSportMedal();
                }
            });
        }
    }

    /**
     * Epoch milliseconds of the last upload attempt, set before the request is made.
     */
    private long lastUpdateTime = 0;

    //更新步数
    private void customerSynStep(int step, UploadStepCallBack uploadStepCallBack) {
        // Counts are capped at 50000 before upload; 62000 is sent as 50000.
        if (step >= 50000) {
            step = 50000;
        }
        //未登录
        if (!UserDataCacheManager.getInstance().isLogin()) return;

        // Uploads only when today's cached server info exists and holds fewer steps than the
        // capped count; otherwise the callback runs at once with no request.
        if (MApp.getInstance().getTodayStepInfo() != null && MApp.getInstance().getTodayStepInfo().stepNumber < step) {
            if (MApp.getInstance().getTodayStepInfo().stepNumber >= 50000) {
                uploadStepCallBack.toNext();
                return;
            }
            // mStepSum is updated before the response, so updateStepCount's change test uses the
            // value just sent even if the request fails.
            mStepSum = step;
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateTodayStep(mStepSum + "")
                    .subscribe(new Consumer<TodayStepInfo>() {
                        @Override
                        public void accept(TodayStepInfo todayStepInfo) throws Exception {
                            // The server's reply replaces the cached TodayStepInfo, so its
                            // stepNumber becomes the baseline for the next comparison.
                            MApp.getInstance().setTodayStepInfo(todayStepInfo);
                            uploadStepCallBack.toNext();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ///当天数据存在异常
                            if ("当天数据存在异常".equals(throwable.getMessage())) {
                                Intent intentClean = new Intent("CLEAN_STEP");
                                mContext.sendBroadcast(intentClean);
                            }
                            hideLoadDialog();
                            uploadStepCallBack.toNext();
                        }
                    }));
        } else {
            uploadStepCallBack.toNext();
        }
    }

    private void loadMoreHistoryData() {
    }

    /**
     * 刷新排行榜
     */
    private void refreshRankingData() {
        // Each entry is cast to SportRankingIndexFragment, which holds because initViewPager is
        // the only code that fills mFragmentList.
        for (Fragment fragment : mFragmentList) {
            ((SportRankingIndexFragment) fragment).refresh();
        }
        // The refresh indicator is finished as soon as refresh() has been called on each page.
        mSrlView.finishRefresh();
    }


}
