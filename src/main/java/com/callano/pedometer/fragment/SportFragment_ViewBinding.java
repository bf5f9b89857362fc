/*
 * Binds the views of a SportFragment layout to the fragment's fields and sends clicks on three of
 * them to the fragment's onViewClicked, undoing both in unbind. The constructor requires every id
 * to be present in source, stores typed references in the fragment, and keeps each clicked view in
 * its own field so unbind can later detach its listener. unbind may run only once.
 */
package com.callano.pedometer.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.core.LineChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SportFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind. A null value marks a binding that has already been cleared.
   */
  private SportFragment target;

  /**
   * Kept only so unbind can remove their listeners. todayRankingView has no fragment field, so
   * this is the only reference held to it.
   */
  private View goRouteView;
  private View tvLookAllView;
  private View todayRankingView;

  public SportFragment_ViewBinding(final SportFragment target, View source) {
    this.target = target;

    target.mSrlView = Utils.findRequiredViewAsType(source, R.id.frag_sport_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
    target.rvRanking = Utils.findRequiredViewAsType(source, R.id.frag_sport_rv_ranking, "field 'rvRanking'", RecyclerView.class);
    target.weekLineChart = Utils.findRequiredViewAsType(source, R.id.frag_sport_lineChart, "field 'weekLineChart'", LineChart.class);
    // The id frag_sport_iv_mubiao is cast to TextView for tvCurRun, so the layout must supply a
    // TextView or a subclass under that id, or binding fails with IllegalStateException.
    target.tvCurRun = Utils.findRequiredViewAsType(source, R.id.frag_sport_iv_mubiao, "field 'tvCurRun'", TextView.class);
    target.tvCurRunPeople = Utils.findRequiredViewAsType(source, R.id.frag_sport_tv_curRoutePeople, "field 'tvCurRunPeople'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_goRoute, "field 'tvGoRoute' and method 'onViewClicked'");
    target.tvGoRoute = Utils.castView(view, R.id.frag_sport_tv_goRoute, "field 'tvGoRoute'", TextView.class);
    goRouteView = view;
    // The listener closes over the final target parameter and forwards the clicked view to
    // onViewClicked. DebouncingOnClickListener ignores repeat taps until its posted re-enable task
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_lookAll, "field 'tvLookAll' and method 'onViewClicked'");
    target.tvLookAll = Utils.castView(view, R.id.frag_sport_tv_lookAll, "field 'tvLookAll'", TextView.class);
    tvLookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvWeekFinishTip = Utils.findRequiredViewAsType(source, R.id.frag_sport_tv_weekFinishTip, "field 'tvWeekFinishTip'", TextView.class);
    target.stepRingBar = Utils.findRequiredViewAsType(source, R.id.frag_sport_sp_stepRingBar, "field 'stepRingBar'", SportProgress.class);
    target.rvRoutePeople = Utils.findRequiredViewAsType(source, R.id.frag_sport_rv_runRoutePeople, "field 'rvRoutePeople'", RecyclerView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.frag_sport_fl_ad, "field 'flAd'", FrameLayout.class);
    // Clickable with no fragment field, so the failure description names only the method.
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_todayRanking, "method 'onViewClicked'");
    todayRankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SportFragment target = this.target;
    // A second call throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlView = null;
    target.rvRanking = null;
    target.weekLineChart = null;
    target.tvCurRun = null;
    target.tvCurRunPeople = null;
    target.tvGoRoute = null;
    target.tvLookAll = null;
    target.tvWeekFinishTip = null;
    target.stepRingBar = null;
    target.rvRoutePeople = null;
    target.flAd = null;

    // Detaching the listeners removes the closures that reference the fragment. All three fields
    // are set by the constructor, so they are non-null here on the first call.
    goRouteView.setOnClickListener(null);
    goRouteView = null;
    tvLookAllView.setOnClickListener(null);
    tvLookAllView = null;
    todayRankingView.setOnClickListener(null);
    todayRankingView = null;
  }
}
