/*
 * Shows two lists fed by one paged fetch: route activities in rvActive and running (KM) activities
 * in rvKm. A first lazy load, pull-to-refresh, load-more and a TO_REFRESH_FIND_DATA bus event all
 * lead to getActiveKMList. That method zips three requests. The combiner stores the KM items in
 * activeKMItems directly and returns only the route items, which the success consumer appends to
 * activeItems. The shared pageNum is reset to 1 by a refresh and moves forward only when a full
 * page of route items arrives. A feed ad is also loaded once into flAd, and its visibility follows
 * the app's ad flag.
 */
package com.callano.pedometer.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.active.MineActiveActivity;
import com.callano.pedometer.activity.active.route.RouteActiveDetailActivity;
import com.callano.pedometer.activity.active.step.StepActiveActivity;
import com.callano.pedometer.adapter.active.ActiveIndexRvAdapter;
import com.callano.pedometer.adapter.active.ActiveKMRvAdapter;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.active.ActiveItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.GMAdUtils2;
import com.callano.pedometer.web.activity.KMActiveWebActivity;
import com.callano.pedometer.web.activity.RouteActiveWebActivity;
import com.callano.pedometer.widget.recy.GridItemDecoration;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.List;

public class ActionFragment extends AbsTemplateTitleBarFragment {
    /**
     * Views are assigned by ActionFragment_ViewBinding when the layout is bound and set back to
     * null by unbind.
     */
    @BindView(R.id.frag_action_srl_view)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.frag_action_zheng_rv_active)
    RecyclerView rvActive;
    @BindView(R.id.frag_action_km_rv)
    RecyclerView rvKm;
    @BindView(R.id.frag_action_fl_ad)
    FrameLayout flAd;

    private ActiveIndexRvAdapter activeRvAdapter;
    /**
     * This list backs rvActive; the adapter is handed this same list object each time through
     * setChangedData.
     */
    private final List<ActiveItem> activeItems = new ArrayList<>();

    private ActiveKMRvAdapter activeKMRvAdapter;
    /**
     * This list backs rvKm and is filled inside the zip combiner, not in the success consumer.
     */
    private final List<ActiveItem> activeKMItems = new ArrayList<>();


    /**
     * Sets the page size of both list requests and is also the route count that turns load-more
     * on.
     */
    private final int pageSize = 10;
    /**
     * Holds the 1-based page sent to both list requests; reloadData resets it and it only
     * increases after a full route page.
     */
    private int pageNum = 1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registration is needed for refreshData to receive bus events and is undone in onDestroy.
        RxBus.get().register(this);
        MobclickAgent.onEvent(getActivity(), "FindFragment");
        // Load-more starts off; a full page of route items switches it on.
        mSrlView.setEnableLoadMore(false);
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadData();
            }
        });
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });


        //活动
        if (activeRvAdapter == null) {
            // The null check above means the layout manager, divider decoration and click listener
            // are set up only once for each adapter instance, so extra dividers are not stacked.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            rvActive.setLayoutManager(linearLayoutManager);
            GridItemDecoration gridItemDecoration = new GridItemDecoration(mContext, RecyclerView.VERTICAL);
            gridItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_active_line));
            rvActive.addItemDecoration(gridItemDecoration);
            activeRvAdapter = new ActiveIndexRvAdapter(mContext);
            // Any type other than 0 or 1 falls through to the route pages; route items loaded here
            // are always stamped type 2, so addStatus alone chooses the native page or the web
            // page.
            activeRvAdapter.setOnItemClickListener(new ActiveIndexRvAdapter.OnItemClickListener<ActiveItem>() {
                @Override
                public void onClickItem(ActiveItem entity, int position) {
                    //行走活动
                    // type 0 行走 1 跑步 2 线路活动
                    if (entity.type == 0) {
                        StepActiveActivity.startActivity(mContext);
                    } else if (entity.type == 1) {
                        //跑步活动
                        KMActiveWebActivity.startActivity(mContext, String.valueOf(entity.activeId));
                    } else if (entity.addStatus == 1)
                        //原生
                        RouteActiveDetailActivity.startActivity(mContext, String.valueOf(entity.activeId));
                    else
                        //H5
                        RouteActiveWebActivity.startActivity(mContext, String.valueOf(entity.activeId));
                }
            });
            rvActive.setAdapter(activeRvAdapter);
            // The list is still empty here, so rvActive stays blank until the first fetch
            // finishes.
            activeRvAdapter.setChangedData(activeItems);
        }


        //跑步
        if (activeKMRvAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            rvKm.setLayoutManager(linearLayoutManager);
            GridItemDecoration gridItemDecoration = new GridItemDecoration(mContext, RecyclerView.VERTICAL);
            gridItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_active_line));
            rvKm.addItemDecoration(gridItemDecoration);
            activeKMRvAdapter = new ActiveKMRvAdapter(mContext);
            activeKMRvAdapter.setOnItemClickListener(new ActiveKMRvAdapter.OnItemClickListener<ActiveItem>() {
                @Override
                public void onClickItem(ActiveItem entity, int position) {
                    // Every KM item opens the KM web page by id, whatever its type.
                    KMActiveWebActivity.startActivity(mContext, String.valueOf(entity.activeId));
                }
            });
            rvKm.setAdapter(activeKMRvAdapter);
            activeKMRvAdapter.setChangedData(activeKMItems);
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("TO_REFRESH_FIND_DATA")}
    )
    public void refreshData(String activityId) {
        // The posted activityId is ignored; any event on this tag reloads from page 1.
        reloadData();
    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_action;
    }

    @Override
    protected void lazyLoad() {
        // The base-class flags stop work until the views exist and the fragment is visible.
        if (!isInit || !isVisible) {
            return;
        }
        // Ad visibility is checked again on every visible lazy load, but the data fetch and the ad
        // request run only once, guarded by isLoad.
        if (MApp.getInstance().isCanAd()) {
            flAd.setVisibility(View.VISIBLE);
        } else {
            flAd.setVisibility(View.GONE);
        }
        if (!isLoad) {
            reloadData();
            GMAdUtils2.iniAdFeed(getActivity(), flAd, "102427845");
            // Once this flag is set, visibility changes no longer refetch; new data comes only
            // from pull-to-refresh, load-more or the bus event.
            isLoad = true;
        }
    }

    @Override
    protected IView getIView() {
        // No view contract or presenter is used; requests go directly through mSubscriptions in
        // this fragment.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.frag_action_mine_rv_active)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_action_mine_rv_active:
                // When the user is not logged in, the click does nothing here.
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                MineActiveActivity.startActivity(mContext);
                break;
            default:
                break;
        }
    }

    private void reloadData() {
        // Resetting the page first makes the combiner clear the KM list and the consumer clear the
        // route list.
        pageNum = 1;
        getActiveKMList();
    }

    private void loadMoreData() {
        // Load-more reuses the current pageNum, which the last full route page already advanced.
        getActiveKMList();
    }

    private void getActiveKMList() {
        // zip emits once after all three requests emit; if any fails, the combiner never runs, so
        // neither list changes and only the error consumer runs. No scheduler is set here, so the
        // combiner and the consumers run on whichever thread the wrapper's observables emit on.
        mSubscriptions.add(Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getActiveKMList(pageNum, pageSize), EnpcryptionRetrofitWrapper.getInstance().getActiveRouteList(pageNum, pageSize), EnpcryptionRetrofitWrapper.getInstance().getRRoutelistNoLogin(), new Function3<ArrayList<ActiveItem>, ArrayList<ActiveItem>, ArrayList<SportRouteItem>, ArrayList<ActiveItem>>() {
            @Override
            public ArrayList<ActiveItem> apply(ArrayList<ActiveItem> kmItems, ArrayList<ActiveItem> routeItems, ArrayList<SportRouteItem> sportRouteItems) throws Exception {
                ArrayList<ActiveItem> all = new ArrayList<>();
                for (ActiveItem item : routeItems) {
                    // The type 2 stamp sends these items to the route pages in the click listener
                    // and lets the consumer count them.
                    item.type = 2L;
                    all.add(item);
                }
                //跑步活动
                if (pageNum == 1) {
                    // A refresh replaces the KM list and later pages append to it; this happens
                    // before the consumer runs.
                    activeKMItems.clear();
                }
                for (ActiveItem kmItem : kmItems) {
                    kmItem.type = 1L;
                    activeKMItems.add(kmItem);
                }
                // Only route items go on; the KM items are already stored in activeKMItems.
                return all;
            }
        }).subscribe(new Consumer<ArrayList<ActiveItem>>() {
            @Override
            public void accept(ArrayList<ActiveItem> items) throws Exception {
                hideLoadDialog();
                // Both indicators are finished whichever one started the fetch.
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                // Cleared before the empty check, so an empty first page drops the old route items;
                // the adapters are told of it before returning.
                if (pageNum == 1) {
                    activeItems.clear();
                }
                if (items == null || items.size() == 0) {
                    mSrlView.setEnableLoadMore(false);
                    activeKMRvAdapter.setChangedData(activeKMItems);
                    activeRvAdapter.setChangedData(activeItems);
                    return;
                }
                // Every returned item was stamped type 2, so count equals items.size(); for
                // example, 10 items move pageNum from 1 to 2 and enable load-more, while 7 items
                // disable it.
                int count = 0;
                for (ActiveItem item : items) {
                    if (item.type == 2) {
                        count++;
                    }
                }
                if (count == pageSize) {
                    pageNum++;
                    mSrlView.setEnableLoadMore(true);
                } else {
                    mSrlView.setEnableLoadMore(false);
                }
                // The KM adapter is refreshed before the route items are appended, since the
                // combiner has already updated its list.
                activeKMRvAdapter.setChangedData(activeKMItems);
                activeItems.addAll(items);
                activeRvAdapter.setChangedData(activeItems);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                // On failure both lists keep their earlier contents and pageNum is unchanged, so
                // the next load-more asks for the same page again.
                activeRvAdapter.setChangedData(activeItems);
                activeKMRvAdapter.setChangedData(activeKMItems);
                // API errors carry their own message field; any other error shows its exception
                // message.
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }


    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired with the fragment's own lifecycle.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in initData, so bus events stop reaching a destroyed
        // fragment.
        RxBus.get().unregister(this);
    }
}
