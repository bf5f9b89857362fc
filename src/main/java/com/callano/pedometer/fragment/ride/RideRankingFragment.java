/*
 * Shows a paged ranking of FootRankingItem rows for the location and type given in the fragment
 * arguments, inside a pull-to-refresh layout. A refresh sets pageNum back to 1 and zips the user's
 * list of today's likes with the first ranking page. A load-more fetches only the next ranking
 * page and reuses the likes from the last refresh. Both paths add to the shared sportRankingItems
 * list, mark rows the user has already liked, and then update the adapter, the user's own header
 * row and the empty view. Tapping like sends a request and then changes the matching rows in
 * place. The first load starts lazily the first time the fragment is both initialised and visible.
 */
package com.callano.pedometer.fragment.ride;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * 骑行记录的排行榜
 */

public class RideRankingFragment extends AbsTemplateTitleBarFragment {
    /**
     * These views make up the current user's header row, which showData fills in after each load.
     */
    @BindView(R.id.frag_foot_ranking_mine_more_iv_img)
    CircleImageView ivImg;

    @BindView(R.id.fragment_foot_ranking_list_srl)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.fragment_foot_ranking_list_rv)
    RecyclerView rvRanking;
    @BindView(R.id.frag_foot_ranking_mine_more_rl)
    RelativeLayout rlMine;
    @BindView(R.id.fragment_foot_ranking_list_rlNo)
    RelativeLayout rlNo;
    @BindView(R.id.frag_foot_ranking_mine_more_tv_name)
    TextView tvName;
    @BindView(R.id.frag_foot_ranking_mine_more_tv_number)
    TextView tvNumber;
    @BindView(R.id.frag_foot_ranking_mine_more_tv_km)
    TextView tvKm;

    /**
     * Both values are read from the arguments in initData and passed unchanged to every ranking
     * request.
     */
    private String location;
    private String type;

    private FootRankingRvAdapter sportRankingRvAdapter;

    private UserInfo userInfo;
    /**
     * Replaced on each refresh. Both load paths read it to set isLike on incoming rows, so a
     * load-more relies on the likes from the last refresh.
     */
    private List<TodayLikeItem> todayLikeItems = new ArrayList<>();
    /**
     * The next page to request. It starts at 1, is set back to 1 by a refresh, and goes up only
     * after a full page arrives.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * The list of rows loaded so far. The adapter is always handed this same list, and it is
     * cleared when a page 1 response arrives.
     */
    private List<FootRankingItem> sportRankingItems = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // fragment's life.
        RxBus.get().register(this);

        // The arguments must be set before initData runs. A missing key gives null, and that null
        // is passed on to the ranking request as it is.
        location = getArguments().getString("location");
        type = getArguments().getString("type");
        mSrlView.setEnableRefresh(true);
        mSrlView.setEnableLoadMore(true);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshRankingData();
                // Load-more is turned back on because a short last page may have turned it off.
                // The refresh response turns it off again if page 1 is short.
                mSrlView.setEnableLoadMore(true);
            }
        });

        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests whatever pageNum holds at this moment, which the previous full page has
                // already moved forward.
                getRankingMoreList();
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mLinearLayoutManager.setSmoothScrollbarEnabled(false);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        rvRanking.setHasFixedSize(true);
        rvRanking.setNestedScrollingEnabled(false);
        rvRanking.setLayoutManager(mLinearLayoutManager);

        sportRankingRvAdapter = new FootRankingRvAdapter(mContext);
        sportRankingRvAdapter.setOnItemClickListener(new RouteRankingRvAdapter.OnItemClickListener<FootRankingItem>() {
            @Override
            public void onClickLike(FootRankingItem bean, int position) {
                // A user who is not logged in gets no request at all. Any prompt comes from
                // isLogin itself.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLikeOrCancel(bean);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        // The adapter gets the shared list before any data arrives, so it starts out empty.
        sportRankingRvAdapter.setChangedData(sportRankingItems);

    }
    /**
     * Returns at once for a row that is already liked. Otherwise it shows the loading dialog and
     * sends the row's userId as a string.
     */
    private void doLikeOrCancel(final FootRankingItem bean) {
        if(bean.isLike ==1){
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(bean.userId))
                .subscribe(new Consumer<ConstantBooleanResp>() {
                    @Override
                    public void accept(ConstantBooleanResp mResp) throws Exception {
                        hideLoadDialog();
                        // When the liked row belongs to the logged-in user, that user's cached
                        // todayLikeCount goes up by one and the cache is saved.
                        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            if (userInfo.id == bean.userId.longValue()) {
                                userInfo.todayLikeCount += 1;
                                UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                            }
                        }
                        // Every row with the same userId is flipped. For example, a row with
                        // isLike 0 and likeCount 5 becomes isLike 1 and likeCount 6. Only the
                        // local copy changes; the list is not fetched again.
                        for (int i = 0; i < sportRankingItems.size(); i++) {
                            FootRankingItem itemBean = sportRankingItems.get(i);
                            if (bean.userId.equals(itemBean.userId)) {
                                if (itemBean.isLike == 1) {
                                    itemBean.isLike = 0;
                                    itemBean.likeCount -= 1;
                                } else {
                                    itemBean.isLike = 1;
                                    itemBean.likeCount += 1;
                                }
                                sportRankingItems.set(i, itemBean);
                            }
                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // A server-side APIException shows its own message field; any other error
                        // shows the throwable's message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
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
     * 懒加载 仅当用户可见切 fragment 初始化完成后 再加载数据
     */
    @Override
    protected void lazyLoad() {
        // isLoad makes this run once. autoRefresh starts the refresh that initData wired to
        // refreshRankingData, so later changes in visibility do not reload the list.
        if (isInit && isVisible && !isLoad) {
            if (!isLoad) {
                mSrlView.autoRefresh();
                isLoad = true;
            }
        }
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // There is no presenter or view contract; the fragment makes its network calls itself.
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_foot_ranking_list;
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
        // Matches the register call in initData.
        RxBus.get().unregister(this);
    }

    /**
     * Setting pageNum to 1 before the call makes the success handler clear the old rows rather
     * than append to them.
     */
    private void refreshRankingData() {
        pageNum = 1;
        getRankingList();
    }

    private void getRankingList() {
        // zip emits only when both requests have succeeded. If either one fails, the error
        // consumer runs and neither todayLikeItems nor the rows change.
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList(), EnpcryptionRetrofitWrapper.getInstance().getFootRecordRakingList(pageNum,pageSize,location,type),
                new BiFunction<ArrayList<TodayLikeItem>, ArrayList<FootRankingItem>,
                        ArrayList<FootRankingItem> >() {
                    @Override
                    public ArrayList<FootRankingItem> apply(ArrayList<TodayLikeItem> todayLikeList, ArrayList<FootRankingItem> rankingList) throws Exception {
                        // The like list is replaced inside the zip function, so it is already up
                        // to date when the subscriber marks the rows below.
                        todayLikeItems.clear();
                        todayLikeItems.addAll(todayLikeList);
                        return rankingList;
                    }
                }).subscribe(new Consumer<ArrayList<FootRankingItem>>() {
            @Override
            public void accept(ArrayList<FootRankingItem> mResp) throws Exception {
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                if (pageNum==1){//第一页时先清空列表
                    sportRankingItems.clear();
                }
                // A full page means more may follow. With 10 items pageNum goes from 1 to 2 and
                // load-more stays on; with 7 items load-more turns off and pageNum stays.
                if(mResp.size() == pageSize) {
                    pageNum++;
                    mSrlView.setEnableLoadMore(true);
                }else {
                    mSrlView.setEnableLoadMore(false);
                }

                List<FootRankingItem> list = mResp;
                // A row is marked liked when any of today's likes has a targetId matching its
                // userId. This code sets isLike to 1 but never back to 0, so rows keep whatever
                // value the server sent otherwise.
                for (int i =0;list.size()>i;i++) {
                    FootRankingItem itemBean = list.get(i);
                    for (TodayLikeItem todayItemBean : todayLikeItems) {
                        if (todayItemBean.targetId == itemBean.userId) {
                            itemBean.isLike = 1;
                            break;
                        }
                    }
                    sportRankingItems.add(itemBean);
                }
                sportRankingRvAdapter.setChangedData(sportRankingItems);
                // showData fills in the user's header row from the list just updated, and
                // showEmpty then switches between the list and the empty view.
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
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }
 /**
  * Same handling as the refresh path, but without fetching today's likes. If it runs while pageNum
  * is still 1, for example after a failed refresh, the list is cleared first just as a refresh
  * would clear it.
  */
 private void getRankingMoreList() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFootRecordRakingList(pageNum,pageSize,location,type).subscribe(new Consumer<ArrayList<FootRankingItem>>() {
            @Override
            public void accept(ArrayList<FootRankingItem> mResp) throws Exception {
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                if (pageNum==1){//第一页时先清空列表
                    sportRankingItems.clear();
                }
                if(mResp.size() == pageSize) {
                    pageNum++;
                    mSrlView.setEnableLoadMore(true);
                }else {
                    mSrlView.setEnableLoadMore(false);
                }

                List<FootRankingItem> list = mResp;
                for (int i =0;list.size()>i;i++) {
                    FootRankingItem itemBean = list.get(i);
                    for (TodayLikeItem todayItemBean : todayLikeItems) {
                        if (todayItemBean.targetId == itemBean.userId) {
                            itemBean.isLike = 1;
                            break;
                        }
                    }
                    sportRankingItems.add(itemBean);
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
                    ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                    CustomerToast.showToast(mContext, apiException.message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    private void showEmpty(){
        // With no rows, the empty view is shown and the list is hidden; with one or more rows, the
        // reverse.
        rlNo.setVisibility(sportRankingItems.size() > 0 ? View.GONE : View.VISIBLE);
        rvRanking.setVisibility(sportRankingItems.size() > 0 ? View.VISIBLE : View.GONE);
    }
    private void showData(){
        // Returns without touching the header when no user is cached.
        userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo==null){
            return;
        }
        int number = -1;
        FootRankingItem bean =null;
        // The rank is the 1-based position of the user's first row among the rows loaded so far.
        // For example, a match at index 2 shows 第3名.
        for (int i=0;i<sportRankingItems.size();i++){
            FootRankingItem itemBean =sportRankingItems.get(i);
            if (itemBean.userId ==userInfo.id){
                bean = itemBean;
                number = i+1;
                break;
            }
        }
        // A missing avatar URL falls back to the default head image; the same image also serves as
        // the placeholder and the error image while loading.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance()
                    .load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivImg);
        } else {
            ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        tvName.setText(userInfo.nickname);

        if (bean!=null){
            DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
            // The distance is divided by 1000 and shown with two decimals. For example, 5230
            // becomes "5.23 公里".
            tvKm.setText(mDecimalFormat.format(bean.distance.doubleValue()/1000.0) + " 公里");
            tvNumber.setText("第" + number + "名");
        }else {
            // When the user is not among the loaded rows, the rank shows 第10+名 however many pages
            // are loaded, and tvKm keeps its earlier text.
            tvNumber.setText("第10+"+"名");
        }
    }
}
