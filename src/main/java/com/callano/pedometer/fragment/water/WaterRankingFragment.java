/*
 * Shows a paged drinking-water ranking for the location passed in the fragment arguments. It marks
 * the entries the current user has already liked today, and a header row sums up the user's own
 * rank and volume. The first load starts lazily through the pull-to-refresh control. A refresh
 * resets to page one and zips the user's today-like list with the first ranking page, while
 * load-more fetches only the next ranking page and reuses the like list stored by the last
 * refresh. Both paths append into the shared waterRankingItems list, which the adapter, the header
 * and the empty view all read, and a like tap updates that same list after its request succeeds.
 */
package com.callano.pedometer.fragment.water;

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
import com.callano.pedometer.adapter.water.WaterRankingRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.TodayLikeItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.water.DringWaterRankingItem;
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

public class WaterRankingFragment extends AbsTemplateTitleBarFragment {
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


    private WaterRankingRvAdapter waterRankingRvAdapter;
    /**
     * Users the current user liked today; only the zip in getRankingList fills it, and both
     * refresh and load-more read it to tag rows.
     */
    private List<TodayLikeItem> todayLikeItems = new ArrayList<>();
    /**
     * Next page to request, starting at 1; refresh resets it to 1 and it moves forward only when a
     * full page comes back.
     */
    private int pageNum = 1;
    /**
     * A page with fewer rows than this counts as the last page.
     */
    private int pageSize = 10;
    /**
     * The single list handed to the adapter; pages are appended to it and like changes edit its
     * items in place before the adapter is told again.
     */
    private List<DringWaterRankingItem> waterRankingItems = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Ranking scope read from the "location" argument and sent with every ranking request.
     */
    private String location;
    private String type;

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_foot_ranking_list;
    }

    @Override
    protected IView getIView() {
        return null;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this);
        // getArguments() must be non-null here; Bundle.getString gives null for an absent key, and
        // that null is then sent with every ranking request.
        location = getArguments().getString("location");
        type = getArguments().getString("type");
        mSrlView.setEnableRefresh(true);
        mSrlView.setEnableLoadMore(true);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshRankingData();
                // Load-more is turned back on at once so a list that earlier reached its last page
                // can page again; the refresh result may turn it off again.
                mSrlView.setEnableLoadMore(true);
            }
        });
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getRankingMoreList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvRanking.setHasFixedSize(true);
        rvRanking.setNestedScrollingEnabled(false);
        rvRanking.setLayoutManager(linearLayoutManager);
        waterRankingRvAdapter = new WaterRankingRvAdapter(mContext);
        waterRankingRvAdapter.setOnItemClickListener(new WaterRankingRvAdapter.OnItemClickListener<DringWaterRankingItem>() {
            @Override
            public void onClickLike(final DringWaterRankingItem bean, int pos) {
                // Likes need a logged-in user; otherwise the tap does nothing.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLikeOrCancel(bean);
            }
        });
        rvRanking.setAdapter(waterRankingRvAdapter);
        // The adapter starts with the empty shared list and is given it again after each page or
        // like change.
        waterRankingRvAdapter.setChangedData(waterRankingItems);

    }

    /**
     * Sends a like for the row's user unless that row is already marked liked. On success it
     * raises the cached user's todayLikeCount when they liked their own entry. It then flips
     * isLike and adjusts likeCount on every loaded row with that userId, so likeCount 4 with
     * isLike 0 becomes 5 with isLike 1.
     */
    private void doLikeOrCancel(final DringWaterRankingItem bean) {
        if (bean.isLike == 1) {
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(bean.userId))
                .subscribe(new Consumer<ConstantBooleanResp>() {
                    @Override
                    public void accept(ConstantBooleanResp booleanResp) throws Exception {
                        hideLoadDialog();
                        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            if (userInfo.id == bean.userId) {
                                userInfo.todayLikeCount += 1;
                                UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                            }
                        }
                        for (int i = 0; i < waterRankingItems.size(); i++) {
                            DringWaterRankingItem waterRankingItem = waterRankingItems.get(i);
                            if (bean.userId == waterRankingItem.userId) {
                                if (waterRankingItem.isLike == 1) {
                                    waterRankingItem.isLike = 0;
                                    waterRankingItem.likeCount -= 1;
                                } else {
                                    waterRankingItem.isLike = 1;
                                    waterRankingItem.likeCount += 1;
                                }
                                waterRankingItems.set(i, waterRankingItem);
                            }
                        }
                        waterRankingRvAdapter.setChangedData(waterRankingItems);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // API errors carry the server message in their own field; any other
                        // throwable falls back to getMessage().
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

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        //没有数据时允许主动异步加载数据
        if (isInit && isVisible && !isLoad && !isLoad) {
            // autoRefresh fires the refresh listener, so the first page comes through the same
            // path as a manual pull; setting isLoad keeps this to a single run.
            mSrlView.autoRefresh();
            isLoad = true;
        }
    }


    /**
     * 下拉刷新排行榜
     */
    private void refreshRankingData() {
        // Reset before fetching so the success handler clears the old rows instead of appending to
        // them.
        pageNum = 1;
        getRankingList();
    }


    private void getRankingList() {
        // zip emits only when both the today-like list and the ranking page succeed; if either
        // fails, the error consumer runs and neither list changes.
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList()
                        , EnpcryptionRetrofitWrapper.getInstance().getDringWaterRakingList(pageNum, pageSize, location)
                , new BiFunction<ArrayList<TodayLikeItem>, ArrayList<DringWaterRankingItem>, ArrayList<DringWaterRankingItem>>() {
                    @Override
                    public ArrayList<DringWaterRankingItem> apply(ArrayList<TodayLikeItem> likeItems, ArrayList<DringWaterRankingItem> waterRankingItemsUser) throws Exception {
                        // Side effect inside the zip: the stored like list is replaced so that
                        // later load-more pages can be tagged against it.
                        todayLikeItems.clear();
                        todayLikeItems.addAll(likeItems);
                        return waterRankingItemsUser;
                    }
                }).subscribe(new Consumer<ArrayList<DringWaterRankingItem>>() {
            @Override
            public void accept(ArrayList<DringWaterRankingItem> waterRankingItemsUser) throws Exception {
                hideLoadDialog();
                // Both finish calls run whichever gesture started the request, so the spinner
                // stops in every case.
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                if (pageNum == 1) {
                    waterRankingItems.clear();
                }
                // With pageSize 10, getting 10 rows moves pageNum from 1 to 2 and keeps load-more
                // on. Getting 7 rows marks the last page, so load-more is turned off and pageNum
                // stays the same.
                if (waterRankingItemsUser.size() == pageSize) {//分页
                    pageNum++;
                    mSrlView.setEnableLoadMore(true);
                } else {
                    mSrlView.setEnableLoadMore(false);
                }
                for (int i = 0; i < waterRankingItemsUser.size(); i++) {
                    DringWaterRankingItem waterRankingItem = waterRankingItemsUser.get(i);
                    for (TodayLikeItem likeItem : todayLikeItems) {
                        // A row is marked liked when any of today's like targets equals its
                        // userId; rows with no match keep the isLike value the server sent.
                        if (likeItem.targetId == waterRankingItem.userId) {
                            waterRankingItem.isLike = 1;
                            break;
                        }
                    }
                    waterRankingItems.add(waterRankingItem);
                }
                waterRankingRvAdapter.setChangedData(waterRankingItems);
                // The header and the empty view both read the merged list, so they are refreshed
                // only after the new rows are added.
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
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    private void getRankingMoreList() {
        // Requests only the ranking page at the current pageNum and tags its rows with the like
        // list kept from the last refresh, so those tags are only as current as that refresh.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getDringWaterRakingList(pageNum, pageSize, location)
                .subscribe(new Consumer<ArrayList<DringWaterRankingItem>>() {
                    @Override
                    public void accept(ArrayList<DringWaterRankingItem> waterRankingItemsUser) throws Exception {
                        hideLoadDialog();
                        mSrlView.finishRefresh();
                        mSrlView.finishLoadMore();
                        // A full page moves pageNum above 1 and a short page turns load-more off,
                        // so this clear only happens when pageNum has not yet moved, for example
                        // after a failed first refresh.
                        if (pageNum == 1) {
                            waterRankingItems.clear();
                        }
                        if (waterRankingItemsUser.size() == pageSize) {//分页
                            pageNum++;
                            mSrlView.setEnableLoadMore(true);
                        } else {
                            mSrlView.setEnableLoadMore(false);
                        }
                        for (int i = 0; i < waterRankingItemsUser.size(); i++) {
                            DringWaterRankingItem waterRankingItem = waterRankingItemsUser.get(i);
                            for (TodayLikeItem likeItem : todayLikeItems) {
                                if (likeItem.targetId == waterRankingItem.userId) {
                                    waterRankingItem.isLike = 1;
                                    break;
                                }
                            }
                            waterRankingItems.add(waterRankingItem);
                        }
                        waterRankingRvAdapter.setChangedData(waterRankingItems);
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
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    private void showEmpty() {
        // The empty placeholder and the list are never shown together; the choice rests only on
        // the size of the merged list.
        rlNo.setVisibility(waterRankingItems.size() > 0 ? View.GONE : View.VISIBLE);
        rvRanking.setVisibility(waterRankingItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the header row from the cached user and does nothing when there is none. The rank is
     * the user's 1-based position among the rows loaded so far, so index 0 gives "第1名". If the
     * user is not among the loaded rows, the fixed "10+" label is shown instead.
     */
    private void showData() {
        userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            DringWaterRankingItem dringWaterRankingItem = null;
            int number = -1;
            for (int i = 0; i < waterRankingItems.size(); i++) {
                DringWaterRankingItem waterRankingItem = waterRankingItems.get(i);
                if (waterRankingItem.userId == userInfo.id) {
                    dringWaterRankingItem = waterRankingItem;
                    number = i + 1;
                    break;
                }
            }

            if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
                CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                        .error(R.mipmap.icon_defaut_head)
                        .placeholder(R.mipmap.icon_defaut_head).into(ivImg);
            } else {
                ivImg.setImageResource(R.mipmap.icon_defaut_head);
            }
            tvName.setText(userInfo.nickname);
            if (dringWaterRankingItem != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // The capacity is divided by 1000 and shown with two decimals plus "L", so 1500
                // becomes "1.50L".
                tvKm.setText(decimalFormat.format(dringWaterRankingItem.dringCapacity / 1000.0) + "L");
                tvNumber.setText("第" + number + "名");
            } else {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData so the bus holds no reference to a destroyed
        // fragment.
        RxBus.get().unregister(this);
    }
}
