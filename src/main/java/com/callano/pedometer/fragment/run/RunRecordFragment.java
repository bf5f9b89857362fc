/*
 * Shows a signed-in user's running summary: three totals, a weekly bar chart of distance per day,
 * and a paged history list that opens a trajectory screen when an item is tapped. The data comes
 * from three independent requests on EnpcryptionRetrofitWrapper, and each subscription is added to
 * mSubscriptions. refreshData starts all three, while the week buttons re-run only the trend
 * request. curDate, starDate and endDate hold the week on screen, and pageNum and footRecords hold
 * the paging state that getFootRecordList both reads and advances. The pull-down spinner is
 * finished by the summary callback and by the list callback, whichever answers.
 */
package com.callano.pedometer.fragment.run;

import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.system.TimeUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.run.RunTrajectoryActivity;
import com.callano.pedometer.adapter.foot.FootRecordRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.foot.FootInfo;
import com.callano.pedometer.entity.foot.FootRecord;
import com.callano.pedometer.entity.foot.FootTrendRecord;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.foot.MapUtils;
import com.callano.pedometer.widget.ItemDecoration;
import com.callano.pedometer.widget.view.CustomerToast;
import com.daivd.chart.component.axis.HorizontalAxis;
import com.daivd.chart.component.axis.VerticalAxis;
import com.daivd.chart.core.BarChart;
import com.daivd.chart.data.BarData;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.ScaleData;
import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.data.style.LineStyle;
import com.daivd.chart.data.style.PointStyle;
import com.daivd.chart.provider.component.cross.DoubleDriCross;
import com.daivd.chart.provider.component.mark.BubbleMarkView;
import com.daivd.chart.provider.component.point.LegendPoint;
import com.daivd.chart.provider.component.point.Point;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * It has no presenter or IView, so it calls the network wrapper directly. Its first load is gated
 * by the base class flags isInit, isVisible and isLoad.
 */
public class RunRecordFragment extends AbsTemplateTitleBarFragment {
  @BindView(R.id.frag_foot_record_tv_calories)
  TextView        tvCalories;
  @BindView(R.id.frag_foot_record_tv_cumulativeNumber)
  TextView        tvCumulativeNumber;
  @BindView(R.id.frag_foot_record_tv_totalKm)
  TextView        tvTotalKm;
  @BindView(R.id.frag_foot_record_rv_history)
  RecyclerView                         rvHistory;
  @BindView(R.id.frag_foot_record_srl_view)
  SmartRefreshLayout mSrlView;
  @BindView(R.id.frag_foot_record_barlinechart)
  BarChart barLineChart;

  /**
   * Most recent summary delivered by getRunInfo; the text views are filled from the callback
   * argument, not read back from here.
   */
  private FootInfo footInfo;
  /**
   * Backing list for the history adapter. It is cleared only when page 1 arrives, later pages are
   * appended to it, and it is handed to the adapter again after each change.
   */
  private List<FootRecord> footRecords = new ArrayList<>();
  /**
   * Next page to request, counted from 1. refreshHistoryData resets it to 1, and it is advanced
   * only when a full page of pageSize items comes back.
   */
  private int pageNum = 1;
  private int pageSize = 10;

  /**
   * Anchor date of the chart's week. refreshData sets it to today and each week button moves it by
   * seven days; starDate and endDate are always derived from it through TimeUtil.
   */
  private String curDate;

  private FootRecordRvAdapter footRecordRvAdapter;

  private String starDate = "";
  private String endDate;
  /**
   * Two-decimal pattern shared by the summary distance and the chart values.
   */
  private final DecimalFormat decimalFormat = new DecimalFormat("0.00");


  @Override
  protected int getChildViewLayoutRes() {
    return R.layout.frag_foot_recordl;
  }

  /**
   * Returns no view interface and, with createPresenter, no presenter: the fragment issues its
   * requests itself.
   */
  @Override
  protected IView getIView() {
    return null;
  }

  /**
   * Sets up the refresh layout, the list and the adapter once the views are bound. The RxBus
   * registration here is balanced by the unregister in onDestroy.
   */
  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    RxBus.get().register(this);

    mSrlView.setEnableLoadMore(true);
    mSrlView.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-down starts again from page 1, so load more is turned back on after an earlier
        // short or empty page switched it off.
        mSrlView.setEnableLoadMore(true);
        refreshData();
      }
    });
    mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreHistoryData();
      }
    });

    //设置 Adapter
    LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    rvHistory.setLayoutManager(manager);
    ItemDecoration itemDecoration =
            new ItemDecoration(mContext, getResources().getColor(R.color.transparent), 8, 8);
    rvHistory.addItemDecoration(itemDecoration);
    footRecordRvAdapter = new FootRecordRvAdapter(mContext);
    // Tapping a record opens the trajectory screen for that record's id; the other two arguments
    // are passed empty.
    footRecordRvAdapter.setOnItemClickListener(new FootRecordRvAdapter.OnItemClickListener<FootRecord>() {
      @Override
      public void toShare(FootRecord record, int position) {
        RunTrajectoryActivity.startActivity(mContext,String.valueOf(record.id),"","");
      }
    });
    rvHistory.setAdapter(footRecordRvAdapter);
    // The adapter gets the same list object that the list callback fills later.
    footRecordRvAdapter.setChangedData(footRecords);
  }



  /**
   * Each button moves curDate by seven days and reloads only the trend chart for the week that
   * contains the new date. The history list and the totals stay as they are. The click returns
   * without any change when CommonBizUtils.isLogin reports false.
   */
  @OnClick({R.id.frag_foot_record_tv_upWeek, R.id.frag_foot_record_tv_nextWeek})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.frag_foot_record_tv_upWeek:
        if(!CommonBizUtils.isLogin(mContext)){
          return;
        }
        this.curDate = TimeUtil.getBeforeDate(this.curDate, 7);
         this.starDate = TimeUtil.getWeekStartTime(this.curDate);
        this.endDate = TimeUtil.getWeekEndTime(this.curDate);
        getFootTrendList(starDate, endDate);
        break;

      case R.id.frag_foot_record_tv_nextWeek:
        if(!CommonBizUtils.isLogin(mContext)){
          return;
        }
        this.curDate = TimeUtil.getAfterDate(this.curDate, 7);
         this.starDate = TimeUtil.getWeekStartTime(this.curDate);
        this.endDate = TimeUtil.getWeekEndTime(this.curDate);
        getFootTrendList(starDate, endDate);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    RxBus.get().unregister(this);
  }


  @Override protected AbsBasePresenter createPresenter() {
    return null;
  }

  /**
   * Loads only when the view is initialised, visible and not yet loaded. refreshData sets isLoad
   * afterwards, so later visibility changes do not reload; only a pull-down does.
   */
  @Override
  protected void lazyLoad() {
    if (!isInit || !isVisible|| isLoad) {
      return;
    }
    refreshData();
  }

  /**
   * Starts the summary request, the current-week trend request and the first history page
   * together, and none of them waits for another. When signed out it only finishes the spinner and
   * leaves isLoad false, so a later lazyLoad tries again.
   */
  private void refreshData() {
    if(!UserDataCacheManager.getInstance().isLogin()){
      mSrlView.finishRefresh();
      return;
    }
    //横向三个
    getFootInfo();

    // Every refresh returns the chart to the current week and drops any week chosen with the
    // buttons.
    this.curDate = TimeUtil.getCurDate();
     this.starDate = TimeUtil.getWeekStartTime(this.curDate);
    this.endDate = TimeUtil.getWeekEndTime(this.curDate);
    getFootTrendList(starDate, endDate);

    refreshHistoryData(true);

    // Set as soon as the requests are issued, not when they succeed, so a failed first load is
    // retried only by a pull-down.
    isLoad = true;
  }

  /**
   * 加载历史记录数据
   */
  private void refreshHistoryData(boolean isPullDown) {
    pageNum = 1;
    getFootRecordList();
  }


  /**
   * Fetches the totals and fills three text views. Distance is shown as metres divided by 1000
   * with two decimals, so 5230 shows as 5.23. The count is shown as it comes. Calories come from
   * MapUtils.calculationCalorie, which is given the fixed 60 and the same km value.
   */
  private void getFootInfo() {
    mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
            .getRunInfo()
            .subscribe(new Consumer<FootInfo>() {
              @Override
              public void accept(FootInfo footInfo) throws Exception {
                // The answer can arrive after unbind has set the views to null, so this check
                // guards every view access below.
                if(mSrlView==null) return;
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();

                RunRecordFragment.this.footInfo = footInfo;
                RunRecordFragment.this.tvTotalKm.setText(decimalFormat.format(footInfo.totalKm/1000.0));
                RunRecordFragment.this.tvCumulativeNumber.setText(String.valueOf(footInfo.footNumber));
                RunRecordFragment.this.tvCalories.setText(String.valueOf(MapUtils.calculationCalorie(60, footInfo.totalKm / 1000.0)));
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                if(mSrlView==null) return;
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
              }
            }));
  }


  /**
   * Requests pageNum as it stands, because the list callback already advanced it after the last
   * full page.
   */
  private void loadMoreHistoryData() {
    getFootRecordList();
  }


  /**
   * Fetches the per-day distances between beginTime and endTime. On each answer it builds the
   * whole chart again, both axis and provider settings and data, so changing the week replaces the
   * chart rather than adding to it.
   */
  private void getFootTrendList(String beginTime,String endTime){
    Log.i("getFootTrendList","beginTime:"+beginTime + "   endTime:"+endTime);
    mSubscriptions.add( EnpcryptionRetrofitWrapper.getInstance()
            .getRunTrendList(beginTime, endTime)
            .subscribe(new Consumer<ArrayList<FootTrendRecord>>() {
              @Override
              public void accept(ArrayList<FootTrendRecord> footTrendRecords) throws Exception {
                hideLoadDialog();
                // Checked after hideLoadDialog so the dialog is hidden even when the views are
                // already gone.
                if(barLineChart==null) return;
                FontStyle.setDefaultTextSpSize(mContext, 10);
                Resources res = getResources();
                List<String> barLabelList = new ArrayList<>();
                List<BarData> mBarDataList = new ArrayList<>();
                ArrayList<Double>  kmList = new ArrayList<>();

                Double maxScale = 0.0;
                for (int i = 0; footTrendRecords.size() > i; i++) {
                  FootTrendRecord record = footTrendRecords.get(i);
                  // The label is the dateTag text after its first '-', so a tag shaped A-B-C shows
                  // as B-C. A tag without '-' gives an indexOf of -1 and is shown whole.
                  barLabelList.add(new StringBuffer().append(record.dateTag.substring(record.dateTag.indexOf("-")+1)).toString());
                  // Metres to kilometres, rounded to two decimals through the formatter and read
                  // back by it in the device's locale, so bar heights match the tooltip text.
                  kmList.add(decimalFormat.parse(decimalFormat.format(record.distance / 1000.0)).doubleValue());
                  // The peak is the highest of the rounded values. It starts at 0, so an empty
                  // week keeps the peak at 0 and the axis top at 4.
                  if(maxScale <  decimalFormat.parse(decimalFormat.format(record.distance / 1000.0)).doubleValue()){
                    maxScale = decimalFormat.parse(decimalFormat.format(record.distance / 1000.0)).doubleValue();
                  }
                }

                // The axis has three intervals (totalScale = 3), so the top is picked from a third
                // of the peak. A peak below 4 pins the top at 4.0. Peak 6 gives er 2, so the top is
                // 12. Peak 15 gives er 5, odd, so the top is 18. Peak 18 gives er 6, so the top is
                // 24. Peak 13 gives er 4.33 and a top of about 19.
                Double er = (maxScale/3.0);
                if(maxScale < 4){
                  maxScale = 4.0;
                }else if((er + 1) %2 == 0){
                  maxScale = (er + 1)*3;
                }else {
                  maxScale = (er + 2)*3;
                }
                // One series holds every day's value in label order; its colour comes from
                // resources.
                mBarDataList.add(new BarData("Foot", "km", getResources().getColor(R.color.common_color_BBF246), kmList));


                ScaleData scaleData = new ScaleData();
                scaleData.totalScale = 3;
                //柱状图
                ChartData<BarData> chartData = new ChartData<>("Foot Bar Chart", barLabelList, mBarDataList);
                chartData.setScaleData(scaleData);


                VerticalAxis leftVerticalAxis = barLineChart.getLeftVerticalAxis();
                leftVerticalAxis.setAxisDirection(3);
                //Y轴设置刻度
                leftVerticalAxis.setDrawGrid(true);
                // The value axis is fixed from 0 to the computed top rather than fitted to the
                // data.
                leftVerticalAxis.setMinValue(0);
                leftVerticalAxis.setMaxValue(maxScale);
                leftVerticalAxis.setShowAxisLine(false);
                FontStyle leftScaleStyle = new FontStyle(mContext, 10, R.color.common_color_777777);
                leftScaleStyle.setPadding(DensityUtil.dp2px(8));
                leftVerticalAxis.setScaleStyle(leftScaleStyle);

                HorizontalAxis horizontalAxis = barLineChart.getHorizontalAxis();
                horizontalAxis.setAxisDirection(2);
                horizontalAxis.setDrawGrid(false);
                horizontalAxis.setShowAxisLine(false);
                horizontalAxis.setShowFullValue(false);
                horizontalAxis.setScaleStyle(new FontStyle(mContext, 10, R.color.common_color_777777));

                leftVerticalAxis.getAxisStyle().setWidth(mContext, 2);


                // Dash pattern for the value-axis grid: alternating on and off lengths of 1, 2, 4
                // and 8, starting 1 unit into the pattern.
                float[] intervals = new float[]{1f, 2f, 4f, 8f};
                DashPathEffect effect = new DashPathEffect(intervals, 1);
                leftVerticalAxis.getGridStyle().setWidth(mContext, 1).setColor(res.getColor(R.color.common_color_D9D9D9)).setEffect(effect);

                // A styled cross is installed but switched off by setOpenCross(false); only the
                // bubble mark view is enabled for showing values.
                DoubleDriCross cross = new DoubleDriCross();
                LineStyle lineStyle = cross.getCrossStyle();
                lineStyle.setWidth(mContext, 1);
                lineStyle.setColor(res.getColor(R.color.common_color_B8CDFD));
                barLineChart.getProvider().setCross(cross);
                barLineChart.setZoom(true);
                barLineChart.getProvider().setOpenCross(false);
                barLineChart.getProvider().setOpenMark(true);
                barLineChart.getProvider().setMarkView(new BubbleMarkView<BarData>(mContext));
                barLineChart.getProvider().setCategoryPadding(DensityUtil.dp2px(1.5f));
                barLineChart.getProvider().setSeriesPadding(DensityUtil.dp2px(15));
                barLineChart.setShowChartName(false);
                barLineChart.getLegend().setDisplay(false);
                // The legend is hidden, but its point shape is still set.
                LegendPoint legendPoint = (LegendPoint) barLineChart.getLegend().getPoint();
                legendPoint.getPointStyle().setShape(0);

                Point point = new Point();
                point.getPointStyle().setShape(3);

                PointStyle.setDefaultPointSize(DensityUtil.dp2px(5));
                point.setContext(mContext);

                barLineChart.getLegend().setPercent(0);
                // The data is set only after all axis and provider settings, and then the chart is
                // animated with a duration of 1000.
                barLineChart.setChartData(chartData);
                barLineChart.startChartAnim(1000);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                // API errors show the message field that the server sent; any other failure shows
                // the exception's own message.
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
   * Requests page pageNum of pageSize records and merges it into footRecords. With pageSize 10, a
   * page 1 of 10 items clears the list, adds them and moves on to page 2. A later page of 4 items
   * adds them and turns load more off. An empty page turns load more off and leaves the list as it
   * is.
   */
  private void getFootRecordList() {
     mSubscriptions.add( EnpcryptionRetrofitWrapper.getInstance()
             .getRunRecordList( pageNum, pageSize)
             .subscribe(new Consumer<ArrayList<FootRecord>>() {
               @Override
               public void accept(ArrayList<FootRecord> datas) throws Exception {
                 hideLoadDialog();
                 // As in the info callback: the views may be gone by the time the page arrives.
                 if(mSrlView==null) return;
                 mSrlView.finishRefresh();
                 mSrlView.finishLoadMore();

                 // An empty page 1 also skips the clear below, so rows from before the refresh
                 // stay on screen.
                 if (datas == null || datas.size() == 0) {
                   mSrlView.setEnableLoadMore(false);
                   return;
                 }

                 if (pageNum == 1) {
                   footRecords.clear();
                 }

                 // Only a full page means more may follow. A short page ends paging until the next
                 // pull-down turns load more back on.
                 if (datas.size() == pageSize) {
                   pageNum++;
                 } else {
                   mSrlView.setEnableLoadMore(false);
                 }

                 footRecords.addAll(datas);
                 // The whole list is handed to the adapter again after each change.
                 footRecordRvAdapter.setChangedData(footRecords);

               }
             }, new Consumer<Throwable>() {
               @Override public void accept(Throwable throwable) throws Exception {
                 hideLoadDialog();
                 if(mSrlView==null) return;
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

}
