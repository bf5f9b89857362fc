/*
 * Connects a GetUpFragment to the views of its inflated layout. The constructor looks up each view
 * by id in the source view and stores it in the fragment's fields. Six of those views get
 * debounced click listeners that all forward to the fragment's single onViewClicked method.
 * Calling unbind reverses all of this: it clears the fields and detaches the listeners, and it may
 * be called only once.
 */
package com.callano.pedometer.fragment.getup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GetUpFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here marks the bindings as already
   * cleared.
   */
  private GetUpFragment target;

  /**
   * These private fields hold each view that was given a click listener, so unbind can remove that
   * listener later. Two of the six views are also stored in fragment fields; the other four are
   * kept only here.
   */
  private View tvTodayRankingView;

  private View tvTotalRankingView;

  private View shareView;

  private View rlClockView;

  private View llHistoryRecordView;

  private View ivRuleView;

  /**
   * The lookups throw if an id is absent from the source view or if the view has the wrong type.
   * The quoted text names the field or method that needed the view, so the error shows which
   * binding failed.
   */
  public GetUpFragment_ViewBinding(final GetUpFragment target, View source) {
    this.target = target;

    // This local is reused for each view that receives a click listener.
    View view;
    target.mSrlView = Utils.findRequiredViewAsType(source, R.id.frag_get_u_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
    target.rvWeekRecord = Utils.findRequiredViewAsType(source, R.id.frag_getup_rv_weekRecord, "field 'rvWeekRecord'", RecyclerView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.frag_get_up_tvTime, "field 'tvTime'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.frag_get_up_tvTips, "field 'tvTips'", TextView.class);
    target.tvTipsHas = Utils.findRequiredViewAsType(source, R.id.frag_get_up_tvTipsHas, "field 'tvTipsHas'", TextView.class);
    target.ivGetUpBtnBg = Utils.findRequiredViewAsType(source, R.id.frag_getup_ivBg, "field 'ivGetUpBtnBg'", ImageView.class);
    target.tvContinueDay = Utils.findRequiredViewAsType(source, R.id.frag_getup_ll_tvContinueDay, "field 'tvContinueDay'", TextView.class);
    target.tvTotalDay = Utils.findRequiredViewAsType(source, R.id.frag_getup_ll_tvTotalDay, "field 'tvTotalDay'", TextView.class);
    // This view is both a fragment field and a click target, so it is found once and then cast,
    // instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.frag_step_static_tv_todayRanking, "field 'tvTodayRanking' and method 'onViewClicked'");
    target.tvTodayRanking = Utils.castView(view, R.id.frag_step_static_tv_todayRanking, "field 'tvTodayRanking'", TextView.class);
    tvTodayRankingView = view;
    // Each listener captures the fragment and sends the clicked view to onViewClicked, which tells
    // the six sources apart by their ids. The debouncing listener drops a repeat tap that arrives
    // before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_step_static_tv_totalRanking, "field 'tvTotalRanking' and method 'onViewClicked'");
    target.tvTotalRanking = Utils.castView(view, R.id.frag_step_static_tv_totalRanking, "field 'tvTotalRanking'", TextView.class);
    tvTotalRankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvTodayRanking = Utils.findRequiredViewAsType(source, R.id.frag_getup_rv_todayRanking, "field 'rvTodayRanking'", RecyclerView.class);
    target.rvTotalRanking = Utils.findRequiredViewAsType(source, R.id.frag_getup_rv_totalRanking, "field 'rvTotalRanking'", RecyclerView.class);
    target.tvTodayTips = Utils.findRequiredViewAsType(source, R.id.frag_get_up_tv_todayTips, "field 'tvTodayTips'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.frag_getup_tvNo, "field 'tvNo'", TextView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.frag_get_up_fl_ad, "field 'flAd'", FrameLayout.class);
    // The share, clock, history and rule views are only click targets, so they are found but not
    // cast or stored in the fragment.
    view = Utils.findRequiredView(source, R.id.frag_get_up_tvShare, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_getup_rlclock, "method 'onViewClicked'");
    rlClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_getup_ll_historyRecord, "method 'onViewClicked'");
    llHistoryRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_get_up_iv_rule, "method 'onViewClicked'");
    ivRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second call fails at the
    // check above instead of clearing the views twice.
    GetUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views that belong to a layout it no
    // longer uses.
    target.mSrlView = null;
    target.rvWeekRecord = null;
    target.tvTime = null;
    target.tvTips = null;
    target.tvTipsHas = null;
    target.ivGetUpBtnBg = null;
    target.tvContinueDay = null;
    target.tvTotalDay = null;
    target.tvTodayRanking = null;
    target.tvTotalRanking = null;
    target.rvTodayRanking = null;
    target.rvTotalRanking = null;
    target.tvTodayTips = null;
    target.tvNo = null;
    target.flAd = null;

    // The listeners are removed because each one captures the fragment, and a view that outlives
    // the binding would otherwise keep the fragment reachable.
    tvTodayRankingView.setOnClickListener(null);
    tvTodayRankingView = null;
    tvTotalRankingView.setOnClickListener(null);
    tvTotalRankingView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    rlClockView.setOnClickListener(null);
    rlClockView = null;
    llHistoryRecordView.setOnClickListener(null);
    llHistoryRecordView = null;
    ivRuleView.setOnClickListener(null);
    ivRuleView = null;
  }
}
