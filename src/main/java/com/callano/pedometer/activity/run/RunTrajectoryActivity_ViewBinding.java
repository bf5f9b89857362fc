/*
 * Connects the activity's annotated fields and click handler to its inflated layout. The
 * constructor looks up each required view by id and assigns it to the matching field. It then
 * attaches debouncing click listeners to the back and share views, both forwarding to
 * onViewClicked. unbind reverses this by clearing the fields and listeners and dropping the
 * target, so a second unbind throws.
 */
package com.callano.pedometer.activity.run;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.CircleImageView;

import com.amap.api.maps.MapView;
import com.callano.pedometer.R;

public class RunTrajectoryActivity_ViewBinding implements Unbinder {
  private RunTrajectoryActivity target;

  private View backView;

  private View shareView;

  public RunTrajectoryActivity_ViewBinding(RunTrajectoryActivity target) {
    // The activity form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RunTrajectoryActivity_ViewBinding(final RunTrajectoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, when an id is missing or has another
    // view type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_map, "field 'mapView'", MapView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_time, "field 'tvTime'", TextView.class);
    target.tvKm = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_km, "field 'tvKm'", TextView.class);
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_iv_headImg, "field 'ivHeadImg'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_name, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_number, "field 'tvNumber'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvKaluli = Utils.findRequiredViewAsType(source, R.id.act_run_trajectory_tv_kaluli, "field 'tvKaluli'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_run_trajectory_iv_back, "method 'onViewClicked'");
    // Both clickable views are kept in fields so unbind can detach their listeners.
    backView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_run_trajectory_iv_share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RunTrajectoryActivity target = this.target;
    // Nulling target before anything else makes a second call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.tvTime = null;
    target.tvKm = null;
    target.ivHeadImg = null;
    target.tvName = null;
    target.tvNumber = null;
    target.tvSpeed = null;
    target.tvTotalTime = null;
    target.tvKaluli = null;

    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
