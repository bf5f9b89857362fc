/*
 * Shows a ranking screen: a list of the first five entries of one ranking page plus a card with
 * the signed-in user's own rank and distance. initData wires the list, its adapter and a
 * like-click handler, and lazyLoad starts one refresh once the fragment is set up and visible. A
 * refresh asks for page 1 with the "location" and "type" arguments; when signed in it also fetches
 * today's likes in parallel. Each success handler fills sportRankingItems and fetchedItems, then
 * calls showData and showEmpty. Liking a row goes to the server first and updates the row locally
 * only after success.
 */
package com.callano.pedometer.fragment.ride;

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

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RideRankingIndexFragment extends AbsTemplateTitleBarFragment {
    @BindView(R.id.fragment_foot_ranking_list_index_rv)
    RecyclerView rvRanking;

    @BindView(R.id.frag_foot_ranking_mine_rl)
    RelativeLayout rlMine;
    @BindView(R.id.frag_foot_ranking_mine_iv_img)
    CircleImageView ivImg;
    @BindView(R.id.frag_foot_ranking_mine_tv_name)
    TextView tvName;
    @BindView(R.id.frag_foot_ranking_mine_tv_number)
    TextView tvNumber;
    @BindView(R.id.frag_foot_ranking_mine_tv_km)
    TextView tvKm;
    private String location;
    private String type;
    private UserInfo userInfo;
    @BindView(R.id.fragment_foot_ranking_list_index_rlNo)
    RelativeLayout rlNo;
    /**
     * Today's likes by the current user. A ranking row whose userId matches a like's targetId is
     * shown as liked. Only getRankingList replaces this list; the signed-out path reads whatever
     * it already holds.
     */
    private List<TodayLikeItem> todayLikeItems = new ArrayList<>();
    /**
     * A value of 1 marks a fresh load, which clears the shown rows; refreshRankingData resets it
     * to 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Rows bound to the adapter: at most five from each response.
     */
    private List<FootRankingItem> sportRankingItems = new ArrayList<>();//排行数据
    /** The whole page fetched, of which five are kept: the user's own row is looked up in it. */
    private List<FootRankingItem> fetchedItems = new ArrayList<>();
    private FootRankingRvAdapter sportRankingRvAdapter;
    /**
     * Reads the "location" and "type" arguments, so the fragment must be created with a Bundle
     * holding them. RxBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        RxBus.get().register(this);
        location = getArguments().getString("location");
        type=getArguments().getString("type");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        layoutManager.setAutoMeasureEnabled(true);
        rvRanking.setHasFixedSize(true);
        rvRanking.setNestedScrollingEnabled(false);
        rvRanking.setLayoutManager(layoutManager);
        sportRankingRvAdapter = new FootRankingRvAdapter(mContext);
        sportRankingRvAdapter.setOnItemClickListener(new RouteRankingRvAdapter.OnItemClickListener<FootRankingItem>() {
            @Override
            public void onClickLike(FootRankingItem bean, int position) {
                // A like from a signed-out user is dropped before any request is made.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                doLikeOrCancel(bean);
            }
        });
        rvRanking.setAdapter(sportRankingRvAdapter);
        sportRankingRvAdapter.setChangedData(sportRankingItems);
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Runs only when the view is initialised and visible and no load has started, so the ranking
     * is fetched at most once per fragment instance.
     */
    @Override
    protected void lazyLoad() {
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        if (isLoad) {
            return;
        }
        // A "city" ranking needs a signed-in user. isLoad stays false here, so a later lazyLoad
        // call can still load after sign-in.
        if ("city".equals(location) && !CommonBizUtils.isLogin(mContext)) {
            return;
        }
        // Set before the request starts and never cleared in this class. A failed request is
        // therefore not retried by lazyLoad.
        isLoad = true;
        refreshRankingData();
    }

    /**
     * 刷新
     */
    private void refreshRankingData() {
        pageNum = 1;
        if (UserDataCacheManager.getInstance().isLogin()) {
            getRankingList();
        } else {
            getRankingListNoLogin();
        }
    }

    /**
     * 排行数据
     */
    private void getRankingListNoLogin() {
        // The signed-out path fetches no likes. Rows are marked liked only from todayLikeItems
        // kept from an earlier signed-in load, if there was one.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getFootRecordRakingList(pageNum, pageSize, location, type).subscribe(new Consumer<ArrayList<FootRankingItem>>() {
                    @Override
                    public void accept(ArrayList<FootRankingItem> list) throws Exception {
                        hideLoadDialog();
                        if (pageNum == 1) {
                            sportRankingItems.clear();
                        }
                        // Only indices 0 to 4 are copied. A page of 10 shows ranks 1 to 5; a page
                        // of 3 shows all three rows.
                        for (int i = 0; list.size() > i; i++) {
                            if (i < 5) {
                                FootRankingItem item = list.get(i);
                                for (TodayLikeItem likeItem : todayLikeItems) {
                                    if (likeItem.targetId == item.userId) {
                                        item.isLike = 1;
                                        break;
                                    }
                                }
                                sportRankingItems.add(item);
                            }

                        }
                        sportRankingRvAdapter.setChangedData(sportRankingItems);
                        // The whole page is kept so showData can find the user's rank outside the
                        // top five. For example, a user at index 7 gets "第8名" although that row is
                        // not listed.
                        fetchedItems = list;
                        showData();
                        showEmpty();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // Server-side errors carry their message in APIException.message; any
                        // other failure shows the Throwable's own message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * 排行数据
     */
    private void getRankingList() {
        // zip emits only after both requests succeed. If either fails, only the error consumer
        // runs and the shown rows stay as they were.
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getMineTodayLikeList(),
                EnpcryptionRetrofitWrapper.getInstance().getFootRecordRakingList(pageNum, pageSize, location, type),
                new BiFunction<ArrayList<TodayLikeItem>, ArrayList<FootRankingItem>, ArrayList<FootRankingItem>>() {
                    @Override
                    public ArrayList<FootRankingItem> apply(ArrayList<TodayLikeItem> todayLikeItems, ArrayList<FootRankingItem> requestItems) throws Exception {
                        RideRankingIndexFragment.this.todayLikeItems.clear();
                        RideRankingIndexFragment.this.todayLikeItems.addAll(todayLikeItems);
                        return requestItems;
                    }
                }).subscribe(new Consumer<ArrayList<FootRankingItem>>() {
            @Override
            public void accept(ArrayList<FootRankingItem> list) throws Exception {
                hideLoadDialog();
                if (pageNum == 1) {
                    sportRankingItems.clear();
                }
                // Same five-row cut and like marking as the signed-out path, now using the likes
                // loaded by this same zip.
                for (int i = 0; list.size() > i; i++) {
                    if (i < 5) {
                        FootRankingItem item = list.get(i);
                        for (TodayLikeItem likeItem : todayLikeItems) {
                            if (likeItem.targetId == item.userId) {
                                item.isLike = 1;
                                break;
                            }
                        }
                        sportRankingItems.add(item);
                    }

                }
                sportRankingRvAdapter.setChangedData(sportRankingItems);
                fetchedItems = list;
                showData();
                showEmpty();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    /**
     * 点赞或取消赞
     */
    private void doLikeOrCancel(final FootRankingItem bean) {
        if (bean.isLike == 1) {
            return;
        }
        // The dialog is hidden in both the success and the error callback.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doTodayStepRankLikeOrCancel(String.valueOf(bean.userId)).subscribe(new Consumer<ConstantBooleanResp>() {
            @Override
            public void accept(ConstantBooleanResp constantBooleanResp) throws Exception {
                hideLoadDialog();
                UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                // Liking your own row also raises the cached todayLikeCount and saves the user, so
                // other readers of the cache see the new count.
                if (userInfo != null && userInfo.id == bean.userId) {
                    userInfo.todayLikeCount++;
                    UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                }
                for (int i = 0; i < sportRankingItems.size(); i++) {
                    FootRankingItem rankingItem = sportRankingItems.get(i);
                    // Compared with equals over every shown row, so each duplicate of the user is
                    // updated too.
                    if (bean.userId.equals(rankingItem.userId)) {
                        if (rankingItem.isLike == 1) {
                            rankingItem.isLike = 0;
                            rankingItem.likeCount--;
                        } else {
                            rankingItem.isLike = 1;
                            rankingItem.likeCount++;
                        }
                        sportRankingItems.set(i, rankingItem);
                    }
                }
                sportRankingRvAdapter.setChangedData(sportRankingItems);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    /**
     * Decided by the shown rows, not by fetchedItems: an empty response hides the list and shows
     * the empty view.
     */
    private void showEmpty() {
        rlNo.setVisibility(sportRankingItems.size() > 0 ? View.GONE : View.VISIBLE);
        rvRanking.setVisibility(sportRankingItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the user card from the cached user. With no cached user, the card keeps its current
     * contents.
     */
    private void showData() {
        userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        FootRankingItem item = null;
        int index = -1;
        for (int i = 0; i < fetchedItems.size(); i++) {
            FootRankingItem fetchedItem = fetchedItems.get(i);
            if (fetchedItem.userId == userInfo.id) {
                // Rank is 1-based, taken from the position in the fetched page.
                index = i + 1;
                item = fetchedItem;
                break;
            }
        }
        // An empty avatar URL goes straight to the default head image; a failed load falls back to
        // the same image.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivImg);
        } else {
            ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        tvName.setText(userInfo.nickname);
        if (item != null) {
            DecimalFormat df   = new DecimalFormat("0.00");//格式化小数
            // The distance is divided by 1000 and shown with two decimals, for example 5600
            // becomes "5.60 公里".
            tvKm.setText(df.format(item.distance.doubleValue() / 1000.0) + " 公里");
            tvNumber.setText("第" + index + "名");
        } else {
            // A user outside the fetched page is shown as "第10+名", with no distance.
            tvKm.setText("");
            tvNumber.setText("第" + 10 + "+名");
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
        // Pairs with the register call in initData, so the bus does not keep this fragment after
        // destroy.
        RxBus.get().unregister(this);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // No presenter: all requests are made directly in this fragment.
        return null;
    }

    /**
     * @return 返回子类需要显示的布局文件
     */
    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_foot_ranking_list_index;
    }


    @Override
    protected IView getIView() {
        // No IView is supplied to the base class.
        return null;
    }
}
