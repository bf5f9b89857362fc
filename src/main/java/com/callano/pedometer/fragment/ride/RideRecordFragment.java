/*
 * Fills the ride records page from two server calls made through the shared request wrapper. The
 * totals call writes the three summary texts, and the paged list call fills footRecords, which the
 * adapter displays. refreshData starts both calls and resets the page to 1, while load more calls
 * only the list with the current page. Every subscription is added to the base class's
 * mSubscriptions. Both error paths end in showError, which stops the refresh and load-more
 * spinners and shows a toast.
 */
package com.callano.pedometer.fragment.ride;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.ride.RideTrajectoryActivity;
import com.callano.pedometer.adapter.foot.FootRecordRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.foot.FootRecord;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.foot.MapUtils;
import com.callano.pedometer.widget.view.CustomerToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The ride tab of the sport records, built like the run tab: the ride totals and the paged list of
 * rides, a tap opening the ride's trajectory. Loads when first shown while logged in, and on pull.
 */
public class RideRecordFragment extends AbsTemplateTitleBarFragment {
    @BindView(R.id.frag_ride_record_tv_totalKm)
    TextView tvTotalKm;
    @BindView(R.id.frag_ride_record_tv_number)
    TextView tvNumber;
    @BindView(R.id.frag_ride_record_tv_calories)
    TextView tvCalories;
    @BindView(R.id.frag_ride_record_srl)
    SmartRefreshLayout mSrlView;
    @BindView(R.id.frag_ride_record_rv)
    RecyclerView rvHistory;

    /**
     * The one list given to the adapter. It is cleared and refilled in place and handed to the
     * adapter again after each page.
     */
    private final List<FootRecord> footRecords = new ArrayList<>();
    /**
     * Always two decimal places, including trailing zeros.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private FootRecordRvAdapter adapter;
    /**
     * Page number for the next list request, starting at 1; each successful list response moves it
     * on by one.
     */
    private int pageNum = 1;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_ride_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mSrlView.setOnRefreshListener(refreshLayout -> refreshData());
        mSrlView.setOnLoadMoreListener(refreshLayout -> getFootRecordList());
        rvHistory.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FootRecordRvAdapter(mContext);
        // A tap passes the record's numeric id, as a string, to the trajectory screen.
        adapter.setOnItemClickListener((record, position) -> RideTrajectoryActivity.startActivity(mContext, String.valueOf(record.id)));
        rvHistory.setAdapter(adapter);
        // Binds the still-empty list so the adapter has its data list before the first response.
        adapter.setChangedData(footRecords);
    }

    @Override
    protected void lazyLoad() {
        // isLoad keeps later showings from loading again, although a pull still reloads.
        if (isInit && isVisible && !isLoad) {
            refreshData();
        }
    }

    private void refreshData() {
        // When logged out, the pull spinner is closed and isLoad stays false, so the next showing
        // tries again.
        if (!UserDataCacheManager.getInstance().isLogin()) {
            mSrlView.finishRefresh();
            return;
        }
        // Set before the calls start, so a showing that comes while they are running does not
        // start a second load.
        isLoad = true;
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFootInfo().subscribe(info -> {
            // The distance field is divided by 1000 for display, so 5000 shows as 5.00. The
            // calorie text below uses the same kilometre value.
            tvTotalKm.setText(decimalFormat.format(info.totalKm / 1000.0));
            tvNumber.setText(String.valueOf(info.footNumber));
            tvCalories.setText(String.valueOf(MapUtils.calculationCalorie(60, info.totalKm / 1000.0)));
        }, this::showError));
        // Reset after the totals call has started, so the list request below asks for page 1.
        pageNum = 1;
        getFootRecordList();
    }

    private void getFootRecordList() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFootRecordList(pageNum, 10).subscribe(datas -> {
            mSrlView.finishRefresh();
            mSrlView.finishLoadMore();
            // Post-increment: the test sees the page just fetched, and then pageNum moves on. Only
            // a page-1 response clears the old rows, so a refresh after two pages asks for page 1,
            // clears the rows and leaves pageNum at 2.
            if (pageNum++ == 1) {
                footRecords.clear();
            }
            footRecords.addAll(datas);
            // A full page of 10 rows means more may follow, while 0 to 9 rows turns load more off.
            // Each response sets the switch again.
            mSrlView.setEnableLoadMore(datas.size() == 10);
            adapter.setChangedData(footRecords);
        }, this::showError));
    }

    /**
     * Closes both spinners whichever request failed. An API error shows its own message field, and
     * any other error shows its getMessage text.
     */
    private void showError(Throwable throwable) {
        mSrlView.finishRefresh();
        mSrlView.finishLoadMore();
        CustomerToast.showToast(mContext, throwable instanceof ESRetrofitUtil.APIException
                ? ((ESRetrofitUtil.APIException) throwable).message : throwable.getMessage(), false);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
