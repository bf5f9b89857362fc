/*
 * Shows one paged list of step teams with pull-to-refresh and load-more. A refresh sets pageNum
 * back to 1, and a load-more keeps the current pageNum. Both then call getTeamList, which asks the
 * subclass's getTeamPage for that page, replaces or extends the shared stepTeams list, and hands
 * the list to the adapter. A full page moves pageNum on and keeps load-more on; a short page turns
 * load-more off. lazyLoad starts the first refresh once the views are set up and the page is
 * visible.
 */
package com.callano.pedometer.fragment.stepteam;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.stepteam.StepTeamDetailActivity;
import com.callano.pedometer.adapter.stepteam.StepTeamRvAdapter;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.widget.view.CustomerToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the step team tab: a paged list of teams with an empty view. A tap on a team joins
 * it or opens its detail. The subclasses say which list it is.
 */
abstract class TeamListFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.frag_team_list_srl)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.frag_team_list_rv)
    RecyclerView rvTeam;
    @BindView(R.id.frag_team_list_rlNo)
    RelativeLayout rlNo;

    /**
     * A reply of exactly this size means more rows may follow. For example, 20 rows move pageNum
     * from 1 to 2, while 7 rows switch load-more off.
     */
    private final int pageSize = 20;
    /** The next page to ask for, from 1; it moves on only after a full page. */
    private int pageNum = 1;
    /**
     * The one list the adapter is given. It is cleared only when a page-1 reply arrives, so the
     * old rows stay on screen while a refresh runs.
     */
    private final List<StepTeam> stepTeams = new ArrayList<>();
    private StepTeamRvAdapter stepTeamRvAdapter;

    /** The server call for one page of this list. */
    protected abstract Observable<ArrayList<StepTeam>> getTeamPage(int pageNo, int pageSize);

    /** Whether the rows show their ranking badge. */
    protected abstract boolean isShowRanking();

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_team_list;
    }

    @Override
    protected IView getIView() {
        // There is no presenter or view contract here: the page subscribes to getTeamPage itself.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An earlier short page may have switched load-more off, so a refresh turns it
                // back on as it goes back to page 1.
                pageNum = 1;
                mSrlView.setEnableLoadMore(true);
                getTeamList();
            }
        });
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here: pageNum already points past the last full page, because the
                // success handler moved it on.
                getTeamList();
            }
        });
        rvTeam.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter reads the subclass's badge choice once, when it is built.
        stepTeamRvAdapter = new StepTeamRvAdapter(mContext, isShowRanking());
        stepTeamRvAdapter.setOnItemClickListener(new StepTeamRvAdapter.OnItemClickListener<StepTeam>() {
            @Override
            public void onClickItem(StepTeam team, int position) {
                StepTeamDetailActivity.joinOrOpen(mContext, team, mSubscriptions, stepTeamRvAdapter);
            }
        });
        rvTeam.setAdapter(stepTeamRvAdapter);
        stepTeamRvAdapter.setChangedData(stepTeams);
    }

    @Override
    protected void lazyLoad() {
        // Runs once only: after the views are set up, while the page is visible, and not after a
        // load has started. isLoad is set before the refresh, so a repeat call does nothing.
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        isLoad = true;
        // autoRefresh fires the refresh listener, so the first load takes the same page-1 path as
        // a pull by the user.
        mSrlView.autoRefresh();
    }

    private void getTeamList() {
        // The wrapper delivers results on the main thread, so both handlers may touch views. The
        // subscription is kept in mSubscriptions.
        mSubscriptions.add(getTeamPage(pageNum, pageSize).subscribe(new Consumer<ArrayList<StepTeam>>() {
            @Override
            public void accept(ArrayList<StepTeam> teams) throws Exception {
                // Both spinners are stopped, since this one handler serves refresh and load-more
                // alike.
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                // pageNum is read before it is moved on, so only the reply to page 1 wipes the
                // list.
                if (pageNum == 1) {
                    stepTeams.clear();
                }
                if (teams.size() == pageSize) {
                    pageNum++;
                    mSrlView.setEnableLoadMore(true);
                } else {
                    mSrlView.setEnableLoadMore(false);
                }
                stepTeams.addAll(teams);
                stepTeamRvAdapter.setChangedData(stepTeams);
                showEmpty();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                // On failure, pageNum and the rows are kept, so the next load-more asks for the
                // same page again.
                showEmpty();
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    private void showEmpty() {
        // Exactly one of the empty view and the list is visible, and the choice depends only on
        // stepTeams.
        rlNo.setVisibility(stepTeams.isEmpty() ? View.VISIBLE : View.GONE);
        rvTeam.setVisibility(stepTeams.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
