/*
 * Shows a paged list of income records with pull-to-refresh and load-more. A refresh resets pageNo
 * to 1 and a load-more keeps it, and both run loadData, whose result lands in onLoadSuccess or
 * onLoadFail. Results are merged into incomeRecordInfos, the list the adapter was built with. A
 * full page advances pageNo and keeps load-more on. The first fetch starts from lazyLoad through
 * an automatic refresh.
 */
package com.callano.pedometer.fragment;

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
import com.callano.pedometer.adapter.CommonItemClickListener;
import com.callano.pedometer.adapter.IncomeItemRvAdapter;
import com.callano.pedometer.entity.IncomeRecordInfo;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class IncomeRecordFragment extends AbsTemplateTitleBarFragment {

    /**
     * Backing list shared with the adapter; it is replaced on page 1 and appended to on later
     * pages.
     */
    private List<IncomeRecordInfo> incomeRecordInfos = new ArrayList<>();
    /**
     * pageNo is the next page to request; it advances only after a full page of pageSize records
     * arrives, so a short page leaves it in place.
     */
    private int pageNo = 1, pageSize = 15;

    /**
     * These three views are assigned by IncomeRecordFragment_ViewBinding and set to null when it
     * unbinds.
     */
    @BindView(R.id.fragment_income_record_srl)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.fragment_income_record_recyc)
    RecyclerView mRecyclerView;
    @BindView(R.id.fragment_income_record_no)
    RelativeLayout noRelativeLayout;

    private IncomeItemRvAdapter incomeItemRvAdapter;

    public IncomeRecordFragment() {
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus does not keep the fragment
        // after it is destroyed.
        RxBus.get().register(this);

        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
                // Turns load-more back on in case a short last page turned it off; onLoadSuccess
                // may turn it off again once the new page 1 arrives.
                mSmartRefreshLayout.setEnableLoadMore(true);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                doLoadMore();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        incomeItemRvAdapter = new IncomeItemRvAdapter(getContext(), incomeRecordInfos);
        incomeItemRvAdapter.setCommonItemClickListener(new CommonItemClickListener<IncomeRecordInfo>() {
            @Override
            public void onItemClick(IncomeRecordInfo data, int position) {
            }
        });
        mRecyclerView.setAdapter(incomeItemRvAdapter);
    }

    @Override
    protected void lazyLoad() {
        // isInit, isVisible and isLoad are inherited; the automatic refresh runs only on the first
        // pass where the view is both initialised and visible.
        if (isInit && isVisible) {
            if (!isLoad) {
                // Starts the refresh animation, which calls the OnRefreshListener above and so
                // doRefresh.
                mSmartRefreshLayout.autoRefresh();
                isLoad = true;
            }
        }
    }

    private void doRefresh() {
        pageNo = 1;
        loadData();
    }

    private void doLoadMore() {
        loadData();
    }

    private void loadData() {
        // pageNo is read when the request is built, so it must be set before this call.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getIncomeRecord(pageNo, pageSize)
                .subscribe(new Consumer<ArrayList<IncomeRecordInfo>>() {
                    @Override
                    public void accept(ArrayList<IncomeRecordInfo> incomeRecordInfos) throws Exception {
                        onLoadSuccess(incomeRecordInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Server errors carry their own code and message; any other failure is
                        // reported with code "-1" and the throwable's message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            onLoadFail(((ESRetrofitUtil.APIException) throwable).code, ((ESRetrofitUtil.APIException) throwable).message);
                        } else {
                            onLoadFail("-1", throwable.getMessage());
                        }
                    }
                }));
    }

    private void onLoadFail(String code, String message) {
        // Both finish calls are made because loadData serves refresh and load-more alike, so
        // whichever is running gets stopped; 50 is a delay in milliseconds.
        mSmartRefreshLayout.finishRefresh(50);
        mSmartRefreshLayout.finishLoadMore(50);
        CustomerToast.showToast(mContext, message, false);
    }

    private void onLoadSuccess(ArrayList<IncomeRecordInfo> incomeRecordInfoArrayList) {

        mSmartRefreshLayout.finishRefresh(50);
        mSmartRefreshLayout.finishLoadMore(50);

        // Example with pageSize 15: a refresh returning 15 records replaces the list and moves
        // pageNo to 2. A load-more returning 7 then appends them (22 in total), turns load-more
        // off and leaves pageNo at 2.
        if (pageNo == 1) {
            incomeRecordInfos.clear();
            incomeRecordInfos.addAll(incomeRecordInfoArrayList);
            incomeItemRvAdapter.updateData(incomeRecordInfos);
        }
        if (pageNo != 1) {
            incomeRecordInfos.addAll(incomeRecordInfoArrayList);
            incomeItemRvAdapter.updateData(incomeRecordInfos);
        }

        // A page shorter than pageSize, including an empty one, is treated as the last page.
        if (incomeRecordInfoArrayList.size() == pageSize) {
            pageNo++;
            mSmartRefreshLayout.setEnableLoadMore(true);
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false);
        }

        // An empty merged list shows the placeholder layout instead of the RecyclerView.
        noRelativeLayout.setVisibility(incomeRecordInfos.size() > 0 ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(incomeRecordInfos.size() > 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * No presenter or view interface is used, so both hooks return null.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }


    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_income_record;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
