/*
 * Connects the annotated fields of RunRouteDetailActivity to views in a layout tree and sends
 * clicks from its back, share and ranking views to onViewClicked. The constructor looks up each id
 * as required and keeps the three clickable views. Later, unbind uses them to remove the
 * listeners, then clears the activity's view fields; it may run only once.
 */
package com.callano.pedometer.activity.run;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class RunRouteDetailActivity_ViewBinding implements Unbinder {
  private RunRouteDetailActivity target;

  /**
   * Clickable views are kept only so that unbind can detach their listeners.
   */
  private View view7f0901c2;

  private View view7f0901c4;

  private View view7f0901c7;

  public RunRouteDetailActivity_ViewBinding(RunRouteDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set;
    // findRequiredView throws if an id is missing.
    this(target, target.getWindow().getDecorView());
  }

  public RunRouteDetailActivity_ViewBinding(final RunRouteDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.act_run_route_detail_tv_title, "field 'tvTitle'", TextView.class);
    target.tvMileage = Utils.findRequiredViewAsType(source, R.id.act_run_route_detail_tv_mileage, "field 'tvMileage'", TextView.class);
    target.tvPrizeCoins = Utils.findRequiredViewAsType(source, R.id.item_route_list_tv_prizeCoins, "field 'tvPrizeCoins'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.act_run_route_detail_tv_progress, "field 'tvProgress'", TextView.class);
    // The share view is looked up once and serves as both the field and the click target; castView
    // checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.act_run_route_detail_iv_share, "field 'tvshare' and method 'onViewClicked'");
    target.tvshare = Utils.castView(view, R.id.act_run_route_detail_iv_share, "field 'tvshare'", ImageView.class);
    view7f0901c2 = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap runs onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.act_run_route_detail_iv_img, "field 'ivImg'", ImageView.class);
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.act_run_route_detail_iv_map, "field 'ivMap'", ImageView.class);
    target.pbStep = Utils.findRequiredViewAsType(source, R.id.act_run_route_detail_pb_step, "field 'pbStep'", ZzHorizontalProgressBar.class);
    // Back and ranking have no field and only get a listener.
    view = Utils.findRequiredView(source, R.id.act_run_route_detail_tv_back, "method 'onViewClicked'");
    view7f0901c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_run_route_detail_tv_ranking, "method 'onViewClicked'");
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RunRouteDetailActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMileage = null;
    target.tvPrizeCoins = null;
    target.tvProgress = null;
    target.tvshare = null;
    target.ivImg = null;
    target.ivMap = null;
    target.pbStep = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    view7f0901c2.setOnClickListener(null);
    view7f0901c2 = null;
    view7f0901c4.setOnClickListener(null);
    view7f0901c4 = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
  }
}
