/*
 * Pull-to-refresh resets to page 1, and load more asks for pageNum; both go through
 * getRankingList. That method zips the user's likes of today with one page of the ranking, marks
 * the liked rows and adds them to sportRankingItems, the list the adapter shows. lazyLoad starts
 * the first load once by triggering an automatic refresh, so the first load takes the same path as
 * a pull. finishLoading closes the dialog and both spinners on every outcome, and showEmpty swaps
 * the list and the empty view after each load. doLike updates rows in place once the server
 * accepts a like.
 */
package com.callano.pedometer.fragment.step;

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
import com.callano.pedometer.adapter.RouteRankingRvAdapter;
import com.callano.pedometer.adapter.SportRankingRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.SportRankingItem;
import com.callano.pedometer.entity.TodayLikeItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.ConstantBooleanResp;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.widget.view.CustomerToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's whole step ranking, page by page, with likes and an empty view. The optional
 * "location" argument ("country" or "city") picks the ranking; without it the national one shows.
 */
public class SportRankingMoreFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.fragment_sport_ranking_more_srl)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.fragment_sport_ranking_more_rv)
    RecyclerView rvRanking;
    @BindView(R.id.fragment_sport_ranking_more_rlNo)
    RelativeLayout rlNo;

    /**
     * Rows per request; only a response of exactly this size leaves load more on.
     */
    private final int pageSize = 20;
    /** The next page to ask for, from 1; it moves on only after a full page. */
    private int pageNum = 1;
    /**
     * Null when there are no arguments; the ranking call then goes without a location, using its
     * two-argument form.
     */
    private String location;
    /**
     * Rows on screen, grown page by page and edited in place by doLike.
     */
    private final List<SportRankingItem> sportRankingItems = new ArrayList<>();
    /**
     * Likes fetched with the latest page; each load replaces them.
     */
    private final List<TodayLikeItem> todayLikeItems = new ArrayList<>();
    private SportRankingRvAdapter sportRankingRvAdapter;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_sport_ranking_more;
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
        location = getArguments() == null ? null : getArguments().getString("location");
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts over from page 1 and re-enables load more before the response decides
                // again.
                pageNum = 1;
                mSmartRefreshLayout.setEnableLoadMore(true);
                getRankingList();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for pageNum as it was left after the last full page.
                getRankingList();
            }
        });
        rvRanking.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        sportRankingRvAdapter = new SportRankingRvAdapter(mContext);
        sportRankingRvAdapter.setOnItemClickListener(new RouteRankingRvAdapter.OnItemClickListener<SportRankingItem>() {
            @Override
            public void onClickLike(SportRankingItem item, int position) {
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLike(item);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        sportRankingRvAdapter.setChangedData(sportRankingItems);
    }

    @Override
    protected void lazyLoad() {
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        isLoad = true;
        // autoRefresh shows the pull spinner and fires the refresh listener, so the first load
        // resets pageNum exactly as a pull does.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Page 1 replaces the rows and later pages append. Logged in, the user's likes of today come
     * with each page so liked rows are marked.
     */
    private void getRankingList() {
        boolean isLogin = UserDataCacheManager.getInstance().isLogin();
        // The city ranking needs a signed-in user. The spinners are closed, the rows stay as they
        // are, and showEmpty sets the views from them.
        if ("city".equals(location) && !isLogin) {
            finishLoading();
            showEmpty();
            return;
        }
        Observable<ArrayList<TodayLikeItem>> likes = isLogin
                ? EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList()
                : Observable.just(new ArrayList<TodayLikeItem>());
        // Without a location the two-argument call is made; otherwise the location is sent along
        // with the page.
        Observable<ArrayList<SportRankingItem>> page = location == null
                ? EnpcryptionRetrofitWrapper.getInstance().getTodayStepRankLike(String.valueOf(pageNum), String.valueOf(pageSize))
                : EnpcryptionRetrofitWrapper.getInstance().getTodayStepRankLike(String.valueOf(pageNum), String.valueOf(pageSize), location);
        // Both requests must succeed before any row changes; a failure in either one goes to the
        // error consumer.
        mSubscriptions.add(Observable.zip(likes, page,
                new BiFunction<ArrayList<TodayLikeItem>, ArrayList<SportRankingItem>, ArrayList<SportRankingItem>>() {
                    @Override
                    public ArrayList<SportRankingItem> apply(ArrayList<TodayLikeItem> likeItems, ArrayList<SportRankingItem> items) throws Exception {
                        // The likes of this response replace the earlier ones, and the page rows
                        // pass through unchanged.
                        todayLikeItems.clear();
                        todayLikeItems.addAll(likeItems);
                        return items;
                    }
                }).subscribe(new Consumer<ArrayList<SportRankingItem>>() {
            @Override
            public void accept(ArrayList<SportRankingItem> items) throws Exception {
                finishLoading();
                // Page 1 clears the rows here, inside the success path, so a refresh that fails
                // keeps the old rows.
                if (pageNum == 1) {
                    sportRankingItems.clear();
                }
                // With a page size of 20, answers of 20, 20 and 7 rows give pages 1, 2 and 3;
                // pageNum ends at 3 and load more is off. If a full page is followed by an empty
                // one, the list keeps 20 rows and load more is off.
                if (items.size() == pageSize) {
                    pageNum++;
                    mSmartRefreshLayout.setEnableLoadMore(true);
                } else {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                }
                // Every row of the page is added, with no cap. A row is marked liked when any of
                // today's likes targets its customer id.
                for (SportRankingItem item : items) {
                    for (TodayLikeItem likeItem : todayLikeItems) {
                        if (likeItem.targetId == item.customerId) {
                            item.isLike = 1;
                            break;
                        }
                    }
                    sportRankingItems.add(item);
                }
                // Binds the list again and then updates the empty view from the new row count.
                sportRankingRvAdapter.setChangedData(sportRankingItems);
                showEmpty();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the rows and pageNum stay unchanged, so the next load more asks for
                // the same page.
                finishLoading();
                showEmpty();
                showError(throwable);
            }
        }));
    }

    /**
     * Likes a row once; an already liked row sends nothing. Every row of that user is marked, and
     * a like of the user's own row also counts in the cached profile.
     */
    private void doLike(final SportRankingItem item) {
        // Only a row whose isLike is not 1 sends a request, so a second tap on a liked row does
        // nothing.
        if (item.isLike == 1) {
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(item.customerId))
                .subscribe(new Consumer<ConstantBooleanResp>() {
                    @Override
                    public void accept(ConstantBooleanResp constantBooleanResp) throws Exception {
                        hideLoadDialog();
                        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                        // The user liked their own row, so the cached profile's like count for
                        // today goes up by one and is saved.
                        if (userInfo != null && userInfo.id == item.customerId) {
                            userInfo.todayLikeCount += 1;
                            UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                        }
                        // Every unliked row of that customer is marked and counted once, so a like
                        // count of 4 becomes 5.
                        for (SportRankingItem rankingItem : sportRankingItems) {
                            if (rankingItem.customerId == item.customerId && rankingItem.isLike != 1) {
                                rankingItem.isLike = 1;
                                rankingItem.likeCount += 1;
                            }
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The row stays unliked, so tapping again retries the like.
                        hideLoadDialog();
                        showError(throwable);
                    }
                }));
    }

    /**
     * Ends a load of any kind: it closes the dialog and both spinners, since the caller may be a
     * refresh or a load more.
     */
    private void finishLoading() {
        hideLoadDialog();
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    private void showEmpty() {
        // Exactly one of the empty view and the list is visible.
        rlNo.setVisibility(sportRankingItems.isEmpty() ? View.VISIBLE : View.GONE);
        rvRanking.setVisibility(sportRankingItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showError(Throwable throwable) {
        // An API error carries its own message field; any other error uses its getMessage text.
        if (throwable instanceof ESRetrofitUtil.APIException) {
            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
        } else {
            CustomerToast.showToast(mContext, throwable.getMessage(), false);
        }
    }
}
