/*
 * Builds the check-in page from its layout and keeps the clock text current. initData sets up
 * pull-to-refresh, gives the three lists their scroll direction and selects the today tab.
 * lazyLoad runs once the view exists and is visible, and sets the ad slot and the time. showTime
 * is the only writer of the time text and is called from lazyLoad and from each pull. Both ranking
 * tabs share one click handler that swaps which list is visible, and none of the three lists is
 * given an adapter in this class.
 */
package com.callano.pedometer.fragment.getup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Morning check-in page: the clock with the current time, the user's check-in days, the week's
 * record and the today / total rankings under two tabs. The app has no check-in records yet, so
 * the counts stay at zero and the rankings show their empty text.
 */
public class GetUpFragment extends AbsTemplateTitleBarFragment {

    /**
     * Pull-to-refresh container; pulling does nothing but re-read the clock.
     */
    @BindView(R.id.frag_get_u_srl_view)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.frag_getup_rv_weekRecord)
    RecyclerView rvWeekRecord;
    @BindView(R.id.frag_get_up_tvTime)
    TextView tvTime;
    @BindView(R.id.frag_get_up_tvTips)
    TextView tvTips;
    @BindView(R.id.frag_get_up_tvTipsHas)
    TextView tvTipsHas;
    @BindView(R.id.frag_getup_ivBg)
    ImageView ivGetUpBtnBg;
    @BindView(R.id.frag_getup_ll_tvContinueDay)
    TextView tvContinueDay;
    @BindView(R.id.frag_getup_ll_tvTotalDay)
    TextView tvTotalDay;
    @BindView(R.id.frag_step_static_tv_todayRanking)
    TextView tvTodayRanking;
    @BindView(R.id.frag_step_static_tv_totalRanking)
    TextView tvTotalRanking;
    @BindView(R.id.frag_getup_rv_todayRanking)
    RecyclerView rvTodayRanking;
    @BindView(R.id.frag_getup_rv_totalRanking)
    RecyclerView rvTotalRanking;
    @BindView(R.id.frag_get_up_tv_todayTips)
    TextView tvTodayTips;
    @BindView(R.id.frag_getup_tvNo)
    TextView tvNo;
    @BindView(R.id.frag_get_up_fl_ad)
    FrameLayout flAd;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_get_up;
    }

    @Override
    protected IView getIView() {
        // Returns null; the page has no view interface for a presenter.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // No presenter is created for this page.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only pull-down is used, because this page has no further page to load.
        mSrlView.setEnableLoadMore(false);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showTime();
                // The refresh work is synchronous, so the spinner is closed straight away.
                mSrlView.finishRefresh();
            }
        });
        // The week record scrolls sideways, while both ranking lists scroll vertically.
        rvWeekRecord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvTodayRanking.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvTotalRanking.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Starts on the today tab, so the total list stays hidden until its tab is tapped.
        selectRankingTab(true);
    }

    @Override
    protected void lazyLoad() {
        // Both base flags must be set, meaning the view is built and the page is visible;
        // otherwise nothing on screen is touched.
        if (!isInit || !isVisible) {
            return;
        }
        // The ad frame follows the app-wide flag as it is at each showing, and is removed rather
        // than hidden when ads are off.
        flAd.setVisibility(MApp.getInstance().isCanAd() ? View.VISIBLE : View.GONE);
        showTime();
    }

    private void showTime() {
        // Device time in 24-hour form, so 7:05 in the evening shows as 19:05. The text does not
        // tick on its own while the page stays open.
        tvTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    /**
     * Shows one ranking list and styles its tab as selected.
     */
    private void selectRankingTab(boolean today) {
        // The selected tab gets the dark colour and the other one gets grey. Calling again with
        // the same value re-applies the same state.
        tvTodayRanking.setTextColor(Color.parseColor(today ? "#192126" : "#999999"));
        tvTotalRanking.setTextColor(Color.parseColor(today ? "#999999" : "#192126"));
        // GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
        rvTodayRanking.setVisibility(today ? View.VISIBLE : View.GONE);
        rvTotalRanking.setVisibility(today ? View.GONE : View.VISIBLE);
    }

    /**
     * One handler covers six views, but only the two tab views change anything.
     */
    @OnClick({R.id.frag_step_static_tv_todayRanking, R.id.frag_step_static_tv_totalRanking, R.id.frag_get_up_tvShare,
            R.id.frag_getup_rlclock, R.id.frag_getup_ll_historyRecord, R.id.frag_get_up_iv_rule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_step_static_tv_todayRanking:
                selectRankingTab(true);
                break;
            case R.id.frag_step_static_tv_totalRanking:
                selectRankingTab(false);
                break;
            default:
                // Share, check-in, history and rule have no screen or server call in the app yet.
                break;
        }
    }
}
