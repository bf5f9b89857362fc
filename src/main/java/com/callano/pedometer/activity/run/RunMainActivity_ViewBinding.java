/*
 * Connects RunMainActivity's view fields and its one click handler to the views of an inflated
 * layout, and undoes that link later. The constructor finds each view by id, casts it to its
 * field's type and stores it on the activity. Seven clickable views get a debounced listener that
 * forwards to target.onViewClicked, and those views are also kept here. unbind nulls the
 * activity's fields and detaches every listener. Construct this once, after the content view
 * exists, and call unbind only once.
 */
package com.callano.pedometer.activity.run;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.YLCircleImageView;

import com.callano.pedometer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * target is the only link back to the activity; unbind clears it first so that a second call can
 * be detected.
 */
public class RunMainActivity_ViewBinding implements Unbinder {
  private RunMainActivity target;

  /**
   * The click views are kept only so that unbind can remove their listeners; this one is also
   * stored as target.ivStart.
   */
  private View ivStartView;

  private View llLashenView;

  private View llMubiaoView;

  private View ivBackView;

  private View rlRouteView;

  private View tvRunRankingView;

  private View tvChangeRouteView;

  @UiThread
  public RunMainActivity_ViewBinding(RunMainActivity target) {
    // Searches from the window's decor view, so it finds the views only after the activity's
    // content layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunMainActivity_ViewBinding(final RunMainActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, this throws IllegalStateException naming
    // the quoted field, so a layout change fails at bind time instead of as a later
    // NullPointerException.
    target.mSrlView = Utils.findRequiredViewAsType(source, R.id.act_run_main_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
    // ivStart is both a field and a click source, so the raw view is fetched once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.act_run_main_iv_start, "field 'ivStart' and method 'onViewClicked'");
    target.ivStart = Utils.castView(view, R.id.act_run_main_iv_start, "field 'ivStart'", TextView.class);
    ivStartView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one is handled, so
    // a quick double tap calls onViewClicked once. All seven sources share that one method, which
    // must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
    target.tvTodayRunM = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_todayRunM, "field 'tvTodayRunM'", TextView.class);
    target.tvTotalRunM = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_totalRunM, "field 'tvTotalRunM'", TextView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_rv, "field 'rvCourse'", RecyclerView.class);
    target.ivRouteImg = Utils.findRequiredViewAsType(source, R.id.act_run_main_iv_routeImg, "field 'ivRouteImg'", YLCircleImageView.class);
    target.tvRouteTitle = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_title, "field 'tvRouteTitle'", TextView.class);
    target.tvRouteDes = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_des, "field 'tvRouteDes'", TextView.class);
    target.tvRoutePeople = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_people, "field 'tvRoutePeople'", TextView.class);
    target.tvRouteLiCheng = Utils.findRequiredViewAsType(source, R.id.act_run_main_tv_licheng, "field 'tvRouteLiCheng'", TextView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.act_run_main_fl_ad, "field 'flAd'", FrameLayout.class);
    // This view and the five after it have no field on the activity. They are held only here, for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.act_run_main_ll_lashen, "method 'onViewClicked'");
    llLashenView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
    view = Utils.findRequiredView(source, R.id.act_run_main_ll_mubiao, "method 'onViewClicked'");
    llMubiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
    view = Utils.findRequiredView(source, R.id.act_run_main_iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
    view = Utils.findRequiredView(source, R.id.act_run_main_rl_route, "method 'onViewClicked'");
    rlRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
    view = Utils.findRequiredView(source, R.id.act_run_main_tv_runRanking, "method 'onViewClicked'");
    tvRunRankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
    view = Utils.findRequiredView(source, R.id.act_run_main_tv_changeRoute, "method 'onViewClicked'");
    tvChangeRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
  }

  @Override
  @CallSuper
  public void unbind() {
    RunMainActivity target = this.target;
    // A second unbind fails here instead of reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views it no longer owns.
    target.mSrlView = null;
    target.ivStart = null;
    target.tvTodayRunM = null;
    target.tvTotalRunM = null;
    target.rvCourse = null;
    target.ivRouteImg = null;
    target.tvRouteTitle = null;
    target.tvRouteDes = null;
    target.tvRoutePeople = null;
    target.tvRouteLiCheng = null;
    target.flAd = null;

    // Each listener captures target, so a listener left on its view would keep the activity
    // reachable from that view.
    ivStartView.setOnClickListener(null);
    ivStartView = null;
    llLashenView.setOnClickListener(null);
    llLashenView = null;
    llMubiaoView.setOnClickListener(null);
    llMubiaoView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlRouteView.setOnClickListener(null);
    rlRouteView = null;
    tvRunRankingView.setOnClickListener(null);
    tvRunRankingView = null;
    tvChangeRouteView.setOnClickListener(null);
    tvChangeRouteView = null;
  }
}
