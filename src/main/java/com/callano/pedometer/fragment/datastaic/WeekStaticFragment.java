/*
 * Loads once, when lazyLoad first finds the page initialised and visible: it sets curDate to today
 * and calls loadWeek. loadWeek turns curDate into the week's first and last day, fetches those
 * records and hands them to showWeek. The week buttons move curDate by seven days and call
 * loadWeek again, so they rely on lazyLoad having set curDate first. Subclasses only supply the
 * figure, its name, unit and format.
 */
package com.callano.pedometer.fragment.datastaic;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.system.TimeUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.widget.view.CustomerToast;
import com.daivd.chart.core.BarChart;
import com.daivd.chart.data.BarData;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.entity.StepRecordInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One page of the statistics screen: the Monday-to-Sunday week of the user's step records as a
 * bar chart with its total and daily average, and buttons to move a week back or forward. The
 * subclasses say which figure a day's record gives (steps, km or kcal).
 */
abstract class WeekStaticFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.frag_week_static_tv_week)
    TextView tvWeek;
    @BindView(R.id.frag_week_static_tv_total)
    TextView tvTotal;
    @BindView(R.id.frag_week_static_tv_average)
    TextView tvAverage;
    @BindView(R.id.frag_week_static_chart)
    BarChart barChart;

    /** Any day of the week shown; today at first. */
    private String curDate;

    /** The figure a day's record gives. */
    protected abstract double valueOf(StepRecordInfo info);

    /** The figure's name and unit, e.g. "步数" and "步". */
    protected abstract String valueName();

    protected abstract String unit();

    /** The figure as text, e.g. 2 decimals for km. */
    protected abstract String format(double value);

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_week_static;
    }

    /**
     * No view interface or presenter: the page calls the network wrapper itself.
     */
    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void lazyLoad() {
        // isLoad is never cleared here, so later calls to lazyLoad do nothing and the week is
        // fetched once per fragment instance.
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        isLoad = true;
        curDate = TimeUtil.getCurDate();
        loadWeek();
    }

    @OnClick({R.id.frag_week_static_tv_upWeek, R.id.frag_week_static_tv_nextWeek})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_week_static_tv_upWeek:
                // Seven days back always lands in the previous week, e.g. a Thursday moves to the
                // Thursday before; there is no earliest week.
                curDate = TimeUtil.getBeforeDate(curDate, 7);
                loadWeek();
                break;
            case R.id.frag_week_static_tv_nextWeek:
                // Weeks after the current one hold no records yet.
                String next = TimeUtil.getAfterDate(curDate, 7);
                // Dates are compared as strings, which orders them correctly only while TimeUtil
                // writes them year first at fixed width. From last week this passes, since the
                // next Monday is today or earlier; from the current week the next Monday lies
                // after today.
                if (TimeUtil.getWeekStartTime(next).compareTo(TimeUtil.getCurDate()) > 0) {
                    return;
                }
                curDate = next;
                loadWeek();
                break;
            default:
                break;
        }
    }

    private void loadWeek() {
        final String startDate = TimeUtil.getWeekStartTime(curDate);
        final String endDate = TimeUtil.getWeekEndTime(curDate);
        tvWeek.setText(new StringBuffer().append(startDate).append(" ~ ").append(endDate));
        // Signed out, the page shows an empty week with total and average 0, without a request or
        // a loading dialog.
        if (!UserDataCacheManager.getInstance().isLogin()) {
            showWeek(new ArrayList<StepRecordInfo>());
            return;
        }
        // Both the success and the error callback hide it, so it does not stay up after a failed
        // request.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getCustomerStepByTime(startDate, endDate)
                .subscribe(new Consumer<ArrayList<StepRecordInfo>>() {
                    @Override
                    public void accept(ArrayList<StepRecordInfo> records) throws Exception {
                        hideLoadDialog();
                        showWeek(records);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // API errors carry their text in the message field; for other errors
                        // getMessage may be null.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * One bar per returned record, in the order given. Days with no record get no bar and do not
     * count toward the average. E.g. 3000 and 5000 steps on two days give a total of 8000 and an
     * average of 4000, not 8000/7.
     */
    private void showWeek(List<StepRecordInfo> records) {
        List<String> labels = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        double total = 0;
        for (StepRecordInfo record : records) {
            double value = valueOf(record);
            total += value;
            // A null label becomes empty text, so labels and values stay the same length.
            labels.add(record.timeString == null ? "" : record.timeString);
            values.add(value);
        }
        tvTotal.setText(new StringBuffer().append(format(total)).append(" ").append(unit()));
        // Without the empty check, 0 / 0 would give NaN.
        double average = records.isEmpty() ? 0 : total / records.size();
        tvAverage.setText(new StringBuffer().append("日均").append(valueName()).append(" ")
                .append(format(average)).append(" ").append(unit()));
        List<BarData> columns = new ArrayList<>();
        columns.add(new BarData(valueName(), unit(), Color.parseColor("#4A8EF7"), values));
        barChart.setChartData(new ChartData<>(valueName(), labels, columns));
    }

    /**
     * Locale.US keeps a dot as the decimal mark whatever the device language, e.g. 12.34 becomes
     * "12.3".
     */
    static String oneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
