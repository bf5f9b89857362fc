/*
 * initData reads the location argument and binds the adapter to sportRankingItems. lazyLoad loads
 * once per page, and refresh lets the host screen reload later. getRankingList zips the user's
 * likes of today with the first ranking page, marks the liked rows and keeps at most TOP_SIZE of
 * them. A tap on a row's like goes through the login check to doLike, which updates the shared
 * list in place and binds it again. After each load, whether it succeeded or failed, showEmpty
 * swaps the list and the empty view.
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

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The top five of today's step ranking for the "location" argument ("country" or "city"), with
 * likes. The city ranking needs a signed-in user; logged out it shows the empty view.
 */
public class SportRankingIndexFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.fragment_sport_ranking_index_rv)
    RecyclerView rvRanking;
    @BindView(R.id.fragment_sport_ranking_index_rlNo)
    RelativeLayout rlNo;

    /**
     * Number of rows requested and kept: the request asks for page 1 of size 5, and the loop stops
     * at 5 even if more rows come back.
     */
    private static final int TOP_SIZE = 5;
    private String location;
    /**
     * Rows on screen. They are cleared and refilled on each successful load and edited in place by
     * doLike.
     */
    private final List<SportRankingItem> sportRankingItems = new ArrayList<>();
    /**
     * Likes from the last successful load. doLike does not add to this list; it marks the rows
     * directly.
     */
    private final List<TodayLikeItem> todayLikeItems = new ArrayList<>();
    private SportRankingRvAdapter sportRankingRvAdapter;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_sport_ranking_index;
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
        // Null when there are no arguments or no "location" key. The ranking call then receives
        // null as the location.
        location = getArguments() == null ? null : getArguments().getString("location");
        rvRanking.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvRanking.setNestedScrollingEnabled(false);
        sportRankingRvAdapter = new SportRankingRvAdapter(mContext);
        sportRankingRvAdapter.setOnItemClickListener(new RouteRankingRvAdapter.OnItemClickListener<SportRankingItem>() {
            @Override
            public void onClickLike(SportRankingItem item, int position) {
                // Only a user who passes CommonBizUtils' login check reaches doLike; for anyone
                // else the tap ends here.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLike(item);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        // Binds the empty list right away, so the adapter has its data list before any load.
        sportRankingRvAdapter.setChangedData(sportRankingItems);
    }

    @Override
    protected void lazyLoad() {
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        // Set before the request starts and left set even if the load fails; after that, refresh
        // is the way to reload.
        isLoad = true;
        getRankingList();
    }

    /** Reloads the rows once the page's view exists; before that its first showing loads them. */
    public void refresh() {
        // Before initData the views and the adapter do not exist, so a call at that point is
        // ignored.
        if (isInit) {
            getRankingList();
        }
    }

    /**
     * Logged in, the user's likes of today come with the page so liked rows are marked.
     */
    private void getRankingList() {
        boolean isLogin = UserDataCacheManager.getInstance().isLogin();
        // The city ranking needs a signed-in user. The rows are left as they are, and showEmpty
        // sets the views from them.
        if ("city".equals(location) && !isLogin) {
            showEmpty();
            return;
        }
        // When logged out, no likes request is made and an empty list is zipped in its place, so
        // the ranking still loads.
        Observable<ArrayList<TodayLikeItem>> likes = isLogin
                ? EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList()
                : Observable.just(new ArrayList<TodayLikeItem>());
        // zip waits for both answers; if either one fails, the error consumer runs and the rows
        // are not changed.
        mSubscriptions.add(Observable.zip(likes,
                EnpcryptionRetrofitWrapper.getInstance().getTodayStepRankLike("1", String.valueOf(TOP_SIZE), location),
                new BiFunction<ArrayList<TodayLikeItem>, ArrayList<SportRankingItem>, ArrayList<SportRankingItem>>() {
                    @Override
                    public ArrayList<SportRankingItem> apply(ArrayList<TodayLikeItem> likeItems, ArrayList<SportRankingItem> items) throws Exception {
                        // Replaces the likes from the previous load; the ranking rows pass through
                        // unchanged.
                        todayLikeItems.clear();
                        todayLikeItems.addAll(likeItems);
                        return items;
                    }
                }).subscribe(new Consumer<ArrayList<SportRankingItem>>() {
            @Override
            public void accept(ArrayList<SportRankingItem> items) throws Exception {
                sportRankingItems.clear();
                // Bounded by both the response size and TOP_SIZE: 8 returned rows keep the first
                // 5, and 3 rows keep all 3.
                for (int i = 0; i < items.size() && i < TOP_SIZE; i++) {
                    SportRankingItem item = items.get(i);
                    for (TodayLikeItem likeItem : todayLikeItems) {
                        // Matched by user id: a like of today that targets this row's customer
                        // marks the row, while its likeCount stays as the server sent it.
                        if (likeItem.targetId == item.customerId) {
                            item.isLike = 1;
                            break;
                        }
                    }
                    sportRankingItems.add(item);
                }
                sportRankingRvAdapter.setChangedData(sportRankingItems);
                // Called after every successful load, so an empty answer shows the empty view.
                showEmpty();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the previous rows stay in place, and showEmpty only re-checks them.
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
        // A row counts as liked only when isLike is exactly 1; any other value counts as not
        // liked.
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
                        // The liked customer is the cached user, so the user liked their own row:
                        // the profile's like count for today goes up by one and is saved.
                        if (userInfo != null && userInfo.id == item.customerId) {
                            userInfo.todayLikeCount += 1;
                            UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                        }
                        // Every row of that customer that is not yet liked is marked and counted
                        // once, so a like count of 4 becomes 5.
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
                        // The row stays unliked, so another tap sends the like again.
                        hideLoadDialog();
                        showError(throwable);
                    }
                }));
    }

    private void showEmpty() {
        // Exactly one of the two views is shown at a time.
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
