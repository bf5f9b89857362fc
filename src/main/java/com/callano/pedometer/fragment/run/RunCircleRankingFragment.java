/*
 * Shows a paged ranking of users for one run route and location, with like buttons and a pinned
 * row for the signed-in user. lazyLoad starts an auto refresh on first visibility, and the refresh
 * listener resets to page 1 and calls getRankingList, which waits for both today's like list and
 * the first ranking page. Load-more calls getRankingMoreList, which fetches only the next ranking
 * page. Both paths add rows to sportRankingItems, mark rows the user already liked using
 * todayLikeItems, hand the whole list to the adapter, and then redraw the pinned row and the empty
 * view. pageNum is shared state and moves forward only after a full page arrives.
 */
package com.callano.pedometer.fragment.run;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.CircleImageView;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.run.RunCircleRankingRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.TodayLikeItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.foot.RunRouteFinishRankingItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.ConstantBooleanResp;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 跑圈排行.
 */
public class RunCircleRankingFragment extends AbsTemplateTitleBarFragment {
    /**
     * Pull-to-refresh container whose refresh and load-more listeners start every ranking request.
     */
    @BindView(R.id.fragment_foot_ranking_list_srl)
    SmartRefreshLayout mSrlView;
    // 列表
    @BindView(R.id.fragment_foot_ranking_list_rv)
    RecyclerView rvRanking;
    @BindView(R.id.frag_foot_ranking_mine_more_rl)
    RelativeLayout rlMine;
    @BindView(R.id.frag_foot_ranking_mine_more_iv_img)
    CircleImageView ivImg;
    @BindView(R.id.frag_foot_ranking_mine_more_tv_name)
    TextView tvName;
    @BindView(R.id.frag_foot_ranking_mine_more_tv_number)
    TextView tvNumber;
    @BindView(R.id.frag_foot_ranking_mine_more_tv_km)
    TextView tvKm;
    @BindView(R.id.fragment_foot_ranking_list_rlNo)
    RelativeLayout rlNo;

    /**
     * Read again from the cache each time showData runs, so it follows the latest saved profile.
     */
    private UserInfo userInfo;

    // 当前登录用户，今日点赞的列表
    private List<TodayLikeItem> todayLikeItems = new ArrayList<>();
    // 用户排名适配器
    private RunCircleRankingRvAdapter sportRankingRvAdapter;
    /**
     * Next page to request, counting from 1. refreshRankingData resets it to 1, and it moves
     * forward only when a response fills a whole page.
     */
    private int pageNum = 1;
    /**
     * Number of rows per request. A response with exactly this many rows is taken to mean another
     * page may follow.
     */
    private int pageSize = 10;
    // 排行榜集合
    private List<RunRouteFinishRankingItem> sportRankingItems = new ArrayList<>();

    /**
     * location and roadId are sent with every ranking request; initData fills them from the
     * fragment arguments.
     */
    private String location;
    private String type;
    private String roadId;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_foot_ranking_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this);
        // getArguments() must be non-null here. The "routeId" argument is stored in roadId.
        location = getArguments().getString("location");
        type = getArguments().getString("type");
        roadId = getArguments().getString("routeId");

        // 刷新
        mSrlView.setEnableRefresh(true);
        mSrlView.setEnableLoadMore(true);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshRankingData();
                // A short earlier page may have turned load-more off, so a refresh turns it back
                // on before new data comes in.
                mSrlView.setEnableLoadMore(true);
            }
        });

        // 加载更多
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getRankingMoreList();
            }
        });

        // 列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        // Nested scrolling is off and size is fixed, so the list measures itself inside its
        // refresh container rather than scrolling on its own.
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvRanking.setHasFixedSize(true);
        rvRanking.setNestedScrollingEnabled(false);
        rvRanking.setLayoutManager(linearLayoutManager);
        sportRankingRvAdapter = new RunCircleRankingRvAdapter(mContext);
        sportRankingRvAdapter.setOnItemClickListener(new RunCircleRankingRvAdapter.OnItemClickListener<RunRouteFinishRankingItem>() {
            @Override
            public void onClickLike(final RunRouteFinishRankingItem bean, int position) {
                // A like tap does nothing unless the user is logged in.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLikeOrCancel(bean);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        // The adapter gets the shared list, and every later update passes the same list object
        // again.
        sportRankingRvAdapter.setChangedData(sportRankingItems);
    }

    /**
     * 对某个对象 执行"点赞"or"取消点赞"操作
     */
    private void doLikeOrCancel(final RunRouteFinishRankingItem bean) {
        // Rows already liked return before any request, so the server call is made only for rows
        // not yet liked.
        if (bean.isLike == 1) {
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(bean.userId + "")
                .subscribe(new Consumer<ConstantBooleanResp>() {
                    @Override
                    public void accept(ConstantBooleanResp booleanResp) throws Exception {
                        hideLoadDialog();
                        // 更新缓存中 今日被点赞的次数
                        UserInfo mineUserInfo = UserDataCacheManager.getInstance().getUserInfo();
                        // When the liked user is the signed-in user, the cached todayLikeCount
                        // goes up by one and the profile is saved again.
                        if (mineUserInfo != null && mineUserInfo.id == bean.userId) {
                            mineUserInfo.todayLikeCount++;
                            UserDataCacheManager.getInstance().saveUserInfo(mineUserInfo);
                        }
                        // 更新当前用户的点赞状态
                        for (int i = 0; i < sportRankingItems.size(); ++i) {
                            RunRouteFinishRankingItem item = sportRankingItems.get(i);
                            if (Objects.equals(bean.userId, item.userId)) {
                                if (item.isLike == 1) {
                                    item.isLike = 0;
                                    item.likeCount --;
                                } else {
                                    item.isLike = 1;
                                    item.likeCount ++;
                                }
                                sportRankingItems.set(i, item);
                            }
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // A server-side API error shows its own message; any other failure shows
                        // the throwable's message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext,
                                    ((ESRetrofitUtil.APIException)throwable).message,
                                    false);
                        } else {
                            CustomerToast.showToast(mContext,
                                    throwable.getMessage(), false);
                        }
                    }
                }));
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
        }
    }

    /**
     * 懒加载时调用，首次可见时请求数据
     */
    @Override
    protected void lazyLoad() {
        // Runs only after the view is set up and visible. The isLoad flag makes the auto refresh
        // happen just once.
        if (!isInit || !isVisible) {
            return;
        }
        if (isLoad) {
            return;
        }
        if (isLoad) {
            return;
        }
        // autoRefresh starts the refresh listener, which calls refreshRankingData.
        mSrlView.autoRefresh();
        isLoad = true;
    }

    /**
     * 从第一页刷新排行榜
     */
    private void refreshRankingData() {
        pageNum = 1;
        getRankingList();
    }

    /**
     * 获取今日点赞列表和排行榜
     */
    private void getRankingList() {
        // zip emits only after both requests succeed. If either one fails, the error consumer runs
        // and the list stays as it was.
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList(),
                EnpcryptionRetrofitWrapper.getInstance().getRunRouteFinishRakingList(pageNum, pageSize, location, roadId),
                new BiFunction<ArrayList<TodayLikeItem>, ArrayList<RunRouteFinishRankingItem>, ArrayList<RunRouteFinishRankingItem>>() {
                    @Override
                    public ArrayList<RunRouteFinishRankingItem> apply(ArrayList<TodayLikeItem> likeItems,
                                                                      ArrayList<RunRouteFinishRankingItem> rankingItems) throws Exception {
                        // Replaces the cached like list with the newest one; getRankingMoreList
                        // later reuses this cache without fetching it again.
                        todayLikeItems.clear();
                        todayLikeItems.addAll(likeItems);
                        return rankingItems;
                    }
                })
                .subscribe(new Consumer<ArrayList<RunRouteFinishRankingItem>>() {
                    @Override
                    public void accept(ArrayList<RunRouteFinishRankingItem> sportRankingLists) throws Exception {
                        hideLoadDialog();
                        // Both indicators are stopped, because this response can follow either a
                        // refresh or a load-more.
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        // Page 1 replaces the list; later pages are appended to it.
                        if (pageNum == 1) {
                            sportRankingItems.clear();
                        }
                        // With pageSize 10, a response of 10 rows moves pageNum from 1 to 2 and
                        // keeps load-more on. A response of 7 rows leaves pageNum unchanged and
                        // turns load-more off.
                        if (sportRankingLists.size() == pageSize) {
                            // 当次铺满一页, 可以加载下更多
                            pageNum++;
                            mSrlView.setEnableLoadMore(true);
                        } else {
                            mSrlView.setEnableLoadMore(false);
                        }
                        for (int i = 0; i < sportRankingLists.size(); i++) {
                            RunRouteFinishRankingItem item = sportRankingLists.get(i);
                            // A row whose userId matches any today-like targetId is set to liked.
                            // This loop only sets the flag to 1 and never clears it.
                            for (TodayLikeItem likeItem : todayLikeItems) {
                                if (likeItem.targetId == item.userId) {
                                    item.isLike = 1;
                                    break;
                                }
                            }
                            sportRankingItems.add(item);
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                        // showData updates the pinned row from the merged list; showEmpty then
                        // switches between the list and the empty view.
                        showData();
                        showEmpty();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext,
                                    ((ESRetrofitUtil.APIException)throwable).message,
                                    false);
                        } else {
                            CustomerToast.showToast(mContext,
                                    throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * 获取排行榜 - 加载更多
     */
    private void getRankingMoreList() {
        // Only the ranking page is requested. The liked marks come from todayLikeItems as cached
        // by the last getRankingList.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRunRouteFinishRakingList(pageNum, pageSize,
                location, roadId)
                .subscribe(new Consumer<ArrayList<RunRouteFinishRankingItem>>() {
                    @Override
                    public void accept(ArrayList<RunRouteFinishRankingItem> sportRankingLists) throws Exception {
                        hideLoadDialog();
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        // Uses the same page and load-more logic as getRankingList, so both paths
                        // move pageNum forward the same way.
                        if (pageNum == 1) {
                            sportRankingItems.clear();
                        }
                        if (sportRankingLists.size() == pageSize) {
                            // 当次铺满一页, 可以加载下更多
                            pageNum++;
                            mSrlView.setEnableLoadMore(true);
                        } else {
                            mSrlView.setEnableLoadMore(false);
                        }
                        for (int i = 0; i < sportRankingLists.size(); i++) {
                            RunRouteFinishRankingItem item = sportRankingLists.get(i);
                            for (TodayLikeItem likeItem : todayLikeItems) {
                                if (likeItem.targetId == item.userId) {
                                    item.isLike = 1;
                                    break;
                                }
                            }
                            sportRankingItems.add(item);
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                        showData();
                        showEmpty();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext,
                                    ((ESRetrofitUtil.APIException)throwable).message,
                                    false);
                        } else {
                            CustomerToast.showToast(mContext,
                                    throwable.getMessage(), false);
                        }
                    }
                }));
    }

    // 根据排行榜是否有数据，显示列表或空视图
    private void showEmpty() {
        // 无数据
        rlNo.setVisibility(sportRankingItems.size() > 0 ? View.GONE : View.VISIBLE);
        // An empty list hides the RecyclerView and shows rlNo in its place.
        rvRanking.setVisibility(sportRankingItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    // 展示数据
    private void showData() {
        // 个人
        userInfo = UserDataCacheManager.getInstance().getUserInfo();
        // If no user is cached, the pinned row keeps whatever it showed before.
        if (userInfo == null) {
            return;
        }
        RunRouteFinishRankingItem me = null;
        int me_num = -1;
        // The rank is the 1-based position among the loaded rows only. A match at index 2 shows
        // 第3名.
        for (int i=0; i<sportRankingItems.size(); i++) {
            RunRouteFinishRankingItem item = sportRankingItems.get(i);
            if (item.userId == userInfo.id) {
                me_num = i+1;
                me = item;
                break;
            }
        }

        // A blank avatar URL, or a load that fails, shows the default head image.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivImg);
        } else {
            ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }

        tvName.setText(userInfo.nickname);

        if (me != null) {
            // Shows the user's finishCount followed by 圈, together with their loaded position.
            tvKm.setText(me.finishCount+"圈");
            tvNumber.setText("第"+me_num+"名");
        } else {
            // A user absent from the loaded rows gets the fixed text 第10+名 and no lap count.
            tvKm.setText("");
            tvNumber.setText("第10+名");
        }
    }

    @Override
    protected IView getIView() {
        // This fragment uses neither a view interface nor a presenter, so both factory methods
        // return null.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops RxBus delivery after the fragment is destroyed, balancing the register call in
        // initData.
        RxBus.get().unregister(this);
    }
}
