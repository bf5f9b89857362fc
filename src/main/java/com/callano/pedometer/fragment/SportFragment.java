package com.callano.pedometer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.system.TimeUtil;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.sport.RouteListActivity;
import com.callano.pedometer.activity.sport.RunRouteActivity;
import com.callano.pedometer.activity.sport.SportRankingActivity;
import com.callano.pedometer.adapter.SportRankingRvAdapter;
import com.callano.pedometer.adapter.SportRoutePeopleRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.SportRankingItem;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteUserInfo;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.core.LineChart;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;
import com.daivd.chart.entity.StepRecordInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The older step home: today's steps against the goal, the current route with its walkers, this
 * week's steps and the top of today's ranking.
 */
public class SportFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.frag_sport_srl_view)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.frag_sport_rv_ranking)
    RecyclerView rvRanking;
    @BindView(R.id.frag_sport_lineChart)
    LineChart weekLineChart;
    @BindView(R.id.frag_sport_iv_mubiao)
    TextView tvCurRun;
    @BindView(R.id.frag_sport_tv_curRoutePeople)
    TextView tvCurRunPeople;
    @BindView(R.id.frag_sport_tv_goRoute)
    TextView tvGoRoute;
    @BindView(R.id.frag_sport_tv_lookAll)
    TextView tvLookAll;
    @BindView(R.id.frag_sport_tv_weekFinishTip)
    TextView tvWeekFinishTip;
    @BindView(R.id.frag_sport_sp_stepRingBar)
    SportProgress stepRingBar;
    @BindView(R.id.frag_sport_rv_runRoutePeople)
    RecyclerView rvRoutePeople;
    @BindView(R.id.frag_sport_fl_ad)
    FrameLayout flAd;

    private static final int TOP_SIZE = 5;
    private final List<SportRankingItem> sportRankingItems = new ArrayList<>();
    private final List<SportRouteUserInfo> routeUserInfos = new ArrayList<>();
    private SportRankingRvAdapter sportRankingRvAdapter;
    private SportRoutePeopleRvAdapter sportRoutePeopleRvAdapter;
    private SportRouteItem sportRouteItem;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_sport;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mSrlView.setEnableLoadMore(false);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        rvRanking.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        sportRankingRvAdapter = new SportRankingRvAdapter(mContext);
        rvRanking.setAdapter(sportRankingRvAdapter);
        sportRankingRvAdapter.setChangedData(sportRankingItems);
        rvRoutePeople.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        sportRoutePeopleRvAdapter = new SportRoutePeopleRvAdapter(mContext);
        rvRoutePeople.setAdapter(sportRoutePeopleRvAdapter);
        sportRoutePeopleRvAdapter.setChangedData(routeUserInfos);
    }

    @Override
    protected void lazyLoad() {
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        isLoad = true;
        flAd.setVisibility(MApp.getInstance().isCanAd() ? View.VISIBLE : View.GONE);
        loadData();
    }

    private void loadData() {
        showTodayStep();
        getRankingList();
        getCurRoute();
        getWeekStep();
    }

    /**
     * The ring shows the server's count of today against the user's goal (1000 logged out).
     */
    private void showTodayStep() {
        int goal = 1000;
        if (UserDataCacheManager.getInstance().isLogin() && UserDataCacheManager.getInstance().getUserInfo() != null) {
            goal = UserDataCacheManager.getInstance().getUserInfo().dailyGoal;
        }
        TodayStepInfo todayStepInfo = MApp.getInstance().getTodayStepInfo();
        stepRingBar.setMaxValue(goal);
        stepRingBar.setValue(todayStepInfo == null ? 0 : todayStepInfo.stepNumber);
    }

    private void getRankingList() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepRankLike("1", String.valueOf(TOP_SIZE + 1))
                .subscribe(new Consumer<ArrayList<SportRankingItem>>() {
                    @Override
                    public void accept(ArrayList<SportRankingItem> items) throws Exception {
                        mSrlView.finishRefresh();
                        // One more row than shown tells whether "look all" has more to show.
                        tvLookAll.setVisibility(items.size() > TOP_SIZE ? View.VISIBLE : View.GONE);
                        sportRankingItems.clear();
                        for (int i = 0; i < items.size() && i < TOP_SIZE; i++) {
                            sportRankingItems.add(items.get(i));
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mSrlView.finishRefresh();
                    }
                }));
    }

    /**
     * The current route's title and the walkers on it.
     */
    private void getCurRoute() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getCurRoute()
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem routeItem) throws Exception {
                        sportRouteItem = routeItem;
                        tvCurRun.setText(routeItem.title);
                        routeUserInfos.clear();
                        if (routeItem.sportRouteUserInfos != null) {
                            routeUserInfos.addAll(routeItem.sportRouteUserInfos);
                        }
                        tvCurRunPeople.setText(new StringBuffer().append(routeUserInfos.size()).append("人正在走"));
                        sportRoutePeopleRvAdapter.setChangedData(routeUserInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * This week's steps, Monday to Sunday, drawn as a line; the tip counts the days over goal.
     */
    private void getWeekStep() {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        String curDate = TimeUtil.getCurDate();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getCustomerStepByTime(TimeUtil.getWeekStartTime(curDate), TimeUtil.getWeekEndTime(curDate))
                .subscribe(new Consumer<ArrayList<StepRecordInfo>>() {
                    @Override
                    public void accept(ArrayList<StepRecordInfo> records) throws Exception {
                        List<String> labels = new ArrayList<>();
                        List<Double> values = new ArrayList<>();
                        int finishDay = 0;
                        for (StepRecordInfo record : records) {
                            labels.add(record.timeString == null ? "" : record.timeString);
                            values.add((double) record.stepNumber);
                            if (record.stepNumber > record.dailyGoal) {
                                finishDay++;
                            }
                        }
                        tvWeekFinishTip.setText(new StringBuffer().append("本周已达标").append(finishDay).append("天"));
                        LineData lineData = new LineData("步数", "步", Color.parseColor("#4A8EF7"), values);
                        lineData.setStepRecordInfos(records);
                        List<LineData> lines = new ArrayList<>();
                        lines.add(lineData);
                        weekLineChart.setLineModel(1);
                        weekLineChart.setChartData(new ChartData<>("步数", labels, lines));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    @OnClick({R.id.frag_sport_tv_goRoute, R.id.frag_sport_tv_lookAll, R.id.frag_sport_tv_todayRanking})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_sport_tv_goRoute:
                // Without a loaded route the route list lets the user pick one.
                if (sportRouteItem != null) {
                    RunRouteActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
                } else {
                    RouteListActivity.startActivity(mContext, 1);
                }
                break;
            case R.id.frag_sport_tv_lookAll:
            case R.id.frag_sport_tv_todayRanking:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                SportRankingActivity.startActivity(mContext);
                break;
            default:
                break;
        }
    }
}
