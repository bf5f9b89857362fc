/*
 * Shows a paged list of run rankings for the location and type passed in the fragment arguments,
 * plus a footer row with the cached user's own rank and distance. The first load comes from
 * lazyLoad calling autoRefresh, which fires the refresh listener: refreshRankingData resets
 * pageNum and getRankingList fetches page one together with today's like list. Load-more calls
 * getRankingMoreList, which fetches only the next page and reuses the like list from the last
 * refresh. pageNum, sportRankingItems and todayLikeItems are shared by these callbacks, and the
 * adapter is handed the same list after each change. Tapping like on an unliked row sends a
 * request and then updates the local counts.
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
import com.callano.pedometer.adapter.RouteRankingRvAdapter;
import com.callano.pedometer.adapter.foot.FootRankingRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.TodayLikeItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.foot.FootRankingItem;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RunRankingFragment extends AbsTemplateTitleBarFragment {
    /**
     * These fields are assigned by RunRankingFragment_ViewBinding, so they must stay non-private.
     */
    @BindView(R.id.fragment_foot_ranking_list_srl)
    SmartRefreshLayout mSrlView;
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
     * Given sportRankingItems through setChangedData after every change, so it draws whatever that
     * list holds.
     */
    private FootRankingRvAdapter sportRankingRvAdapter;
    /**
     * Reloaded from UserDataCacheManager on each showData call; it may be null, and then the
     * footer row is left unchanged.
     */
    private UserInfo userInfo;
    /**
     * User ids the current user has liked today. The list is replaced on each refresh and read
     * again by load-more pages to set isLike.
     */
    private List<TodayLikeItem> todayLikeItems = new ArrayList<>();

    /**
     * The next 1-based page to request. refreshRankingData resets it to 1, and it only moves
     * forward after a full page arrives.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * location and type come from the arguments and are sent unchanged with every ranking request.
     */
    private String location;
    private String type;
    private List<FootRankingItem> sportRankingItems = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register call in initData.
        RxBus.get().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        RxBus.get().register(this);
        // The fragment must be created with arguments. Without them bundle is null and the next
        // line throws.
        Bundle bundle = getArguments();
        location = bundle.getString("location");
        type = bundle.getString("type");

        mSrlView.setEnableRefresh(true);
        mSrlView.setEnableLoadMore(true);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Load-more is turned back on because a short last page turns it off.
                refreshRankingData();
                mSrlView.setEnableLoadMore(true);
            }
        });
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for page pageNum, which the last full page already advanced.
                getRankingMoreList();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(false);
        manager.setAutoMeasureEnabled(true);
        rvRanking.setHasFixedSize(true);
        rvRanking.setNestedScrollingEnabled(false);
        rvRanking.setLayoutManager(manager);
        sportRankingRvAdapter = new FootRankingRvAdapter(mContext);
        sportRankingRvAdapter.setOnItemClickListener(new RouteRankingRvAdapter.OnItemClickListener<FootRankingItem>() {
            @Override
            public void onClickLike(FootRankingItem bean, int position) {
                // Logged-out users get no request at all.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLikeOrCancel(bean);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        sportRankingRvAdapter.setChangedData(sportRankingItems);

    }

    private void doLikeOrCancel(FootRankingItem bean) {
        // Rows already liked return here, so only an unliked row sends a request.
        if (bean.isLike == 1) {
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(bean.userId))
                .subscribe(
                        new Consumer<ConstantBooleanResp>() {
                            @Override
                            public void accept(ConstantBooleanResp resp) throws Exception {
                                hideLoadDialog();
                                // If the liked row belongs to the current user, their cached
                                // todayLikeCount goes up by one and is saved back.
                                UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                                if (userInfo != null && userInfo.id == bean.userId) {
                                    userInfo.todayLikeCount++;
                                    UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                                }

                                // Every row with the clicked user's id is flipped, not only the
                                // tapped one. With isLike 0 and likeCount 4, for example, the row
                                // becomes isLike 1 and likeCount 5.
                                for (int i = 0; i < sportRankingItems.size(); i++) {
                                    FootRankingItem item = sportRankingItems.get(i);
                                    if (bean.userId.equals(item.userId)) {
                                        if (item.isLike == 1) {
                                            item.isLike = 0;
                                            item.likeCount--;
                                        } else {
                                            item.isLike = 1;
                                            item.likeCount++;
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
                                // An API error shows the server message, and any other error shows
                                // the throwable's own message.
                                if (throwable instanceof ESRetrofitUtil.APIException) {
                                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                                } else {
                                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                                }
                            }
                        }));
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_foot_ranking_list;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected void lazyLoad() {
        if (isInit && isVisible) {
            if (!isLoad && !isLoad) {
                mSrlView.autoRefresh();
                isLoad = true;
            }
        }
    }


    /**
     * Starts again from page one. The success callback clears the list when pageNum is 1, so
     * refresh replaces rows instead of adding to them.
     */
    private void refreshRankingData() {
        pageNum = 1;
        getRankingList();
    }

    private void getRankingList() {

        // zip waits for both the like list and the ranking page. If either fails, only the error
        // consumer runs and the existing rows stay.
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList(),
                EnpcryptionRetrofitWrapper.getInstance().getRunRecordRakingList(pageNum, pageSize, location, type), new BiFunction<ArrayList<TodayLikeItem>, ArrayList<FootRankingItem>, ArrayList<FootRankingItem>>() {
                    @Override
                    public ArrayList<FootRankingItem> apply(ArrayList<TodayLikeItem> likeItems, ArrayList<FootRankingItem> rankingItems) throws Exception {
                        // The like list is replaced inside the zip function, so it is already
                        // current when the subscriber marks rows below.
                        todayLikeItems.clear();
                        todayLikeItems.addAll(likeItems);

                        return rankingItems;
                    }
                })
                .subscribe(new Consumer<ArrayList<FootRankingItem>>() {
                               @Override
                               public void accept(ArrayList<FootRankingItem> rankingItems) throws Exception {
                                   hideLoadDialog();
                                   // Both the refresh and load-more indicators are finished, since
                                   // either gesture can lead here.
                                   mSrlView.finishRefresh();
                                   mSrlView.finishLoadMore();
                                   if (pageNum == 1) {
                                       sportRankingItems.clear();
                                   }

                                   // A full page means more may follow. With pageSize 10, a page
                                   // of 10 moves pageNum from 1 to 2 and keeps load-more on, while
                                   // a page of 7 leaves pageNum alone and turns load-more off.
                                   if (rankingItems.size() == pageSize) {
                                       pageNum++;
                                       mSrlView.setEnableLoadMore(true);
                                   } else {
                                       mSrlView.setEnableLoadMore(false);
                                   }
                                   for (int i = 0; i < rankingItems.size(); i++) {
                                       FootRankingItem bean = rankingItems.get(i);
                                       // A row is marked liked when any of today's likes targets
                                       // its user. Rows with no match keep the isLike value the
                                       // server sent.
                                       for (TodayLikeItem todayLikeItem : todayLikeItems) {
                                           if (todayLikeItem.targetId == bean.userId) {
                                               bean.isLike = 1;
                                               break;
                                           }
                                       }

                                       sportRankingItems.add(bean);
                                   }
                                   sportRankingRvAdapter.setChangedData(sportRankingItems);
                                   // showData reads the updated list to find the user's rank, then
                                   // showEmpty picks between the list and the empty view.
                                   showData();
                                   showEmpty();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadDialog();
                                mSrlView.finishRefresh();
                                mSrlView.finishLoadMore();
                                if (throwable instanceof ESRetrofitUtil.APIException) {
                                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                                } else {
                                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                                }
                            }
                        }));
    }

    /**
     * Fetches only the ranking page. Like marks use todayLikeItems from the last refresh, so likes
     * made elsewhere since then are not reflected.
     */
    private void getRankingMoreList() {

        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRunRecordRakingList(pageNum, pageSize, location, type)
                .subscribe(new Consumer<ArrayList<FootRankingItem>>() {
                               @Override
                               public void accept(ArrayList<FootRankingItem> rankingItems) throws Exception {
                                   hideLoadDialog();
                                   mSrlView.finishRefresh();
                                   mSrlView.finishLoadMore();
                                   // pageNum is still 1 here only when no full page has arrived
                                   // since the last reset, for example after a failed refresh.
                                   if (pageNum == 1) {
                                       sportRankingItems.clear();
                                   }

                                   if (rankingItems.size() == pageSize) {
                                       pageNum++;
                                       mSrlView.setEnableLoadMore(true);
                                   } else {
                                       mSrlView.setEnableLoadMore(false);
                                   }

                                   for (int i = 0; i < rankingItems.size(); i++) {
                                       FootRankingItem bean = rankingItems.get(i);
                                       for (TodayLikeItem todayLikeItem : todayLikeItems) {
                                           if (todayLikeItem.targetId == bean.userId) {
                                               bean.isLike = 1;
                                               break;
                                           }
                                       }
                                       sportRankingItems.add(bean);
                                   }
                                   sportRankingRvAdapter.setChangedData(sportRankingItems);
                                   showData();
                                   showEmpty();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadDialog();
                                mSrlView.finishRefresh();
                                mSrlView.finishLoadMore();
                                if (throwable instanceof ESRetrofitUtil.APIException) {
                                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                                } else {
                                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                                }
                            }
                        }));
    }

    private void showEmpty() {
        // The empty view and the list are shown as exact opposites, based on how many rows have
        // loaded so far.
        rlNo.setVisibility(sportRankingItems.size() > 0 ? View.GONE : View.VISIBLE);
        rvRanking.setVisibility(sportRankingItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showData() {
        // Finds the user's rank by position in the loaded rows only. Someone beyond the loaded
        // pages counts as not found.
        userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            FootRankingItem bean = null;
            int myRank = -1;
            // The rank is the index plus one. A user at index 2 gets rank 3, and the search stops
            // at the first match.
            for (int i = 0; i < sportRankingItems.size(); i++) {
                FootRankingItem item = sportRankingItems.get(i);
                if (item.userId == userInfo.id) {
                    bean = item;
                    myRank = i + 1;
                    break;
                }
            }
            // With no avatar URL, the default head image is set directly rather than loaded.
            if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
                CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                        .error(R.mipmap.icon_defaut_head)
                        .placeholder(R.mipmap.icon_defaut_head)
                        .into(ivImg);
            } else {
                ivImg.setImageResource(R.mipmap.icon_defaut_head);
            }
            tvName.setText(userInfo.nickname);

            if (bean != null) {
                // The distance is divided by 1000 and shown with two decimals. A distance of 12500
                // becomes 12.50.
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                tvKm.setText(df.format(bean.distance / 1000d) + " 公里");
                tvNumber.setText("第" + myRank + "名");
            } else {
                // Used when the user is not among the loaded rows, with no distance.
                tvKm.setText("");
                tvNumber.setText("第10+名");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
