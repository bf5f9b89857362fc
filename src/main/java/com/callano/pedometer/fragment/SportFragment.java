/*
 * Only two things run. The layout frag_sport is inflated, with its views bound by ButterKnife, and
 * the click handler opens other screens. lazyLoad is empty, so no list, chart, ring or ad is
 * filled, and every view keeps what the layout gives it. The ranking button is wired by id alone
 * and has no field.
 */
package com.callano.pedometer.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.sport.RouteListActivity;
import com.callano.pedometer.activity.sport.SportRankingActivity;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.core.LineChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The older step home, which nothing opens now: its bound views and their clicks (the route list,
 * today's ranking).
 */
public class SportFragment extends AbsTemplateTitleBarFragment {

    /**
     * Set by ButterKnife from frag_sport; no method here reads any of these fields.
     */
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

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_sport;
    }

    /**
     * Loads nothing, whatever the visibility or load flags.
     */
    @Override
    protected void lazyLoad() {
    }

    @OnClick({R.id.frag_sport_tv_goRoute, R.id.frag_sport_tv_lookAll, R.id.frag_sport_tv_todayRanking})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_sport_tv_goRoute:
                RouteListActivity.startActivity(mContext, 1);
                break;
            // Falls through: both ids share the login check and the ranking screen.
            case R.id.frag_sport_tv_lookAll:
            case R.id.frag_sport_tv_todayRanking:
                // When isLogin returns false the click ends here and no screen opens; the route
                // button opens its list without this check.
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
