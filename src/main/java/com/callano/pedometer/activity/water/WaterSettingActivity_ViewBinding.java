/*
 * Links WaterSettingActivity to its layout. It fills the two TextView fields by id and puts a
 * debounced click listener on four views: the back image and the target, time-tip and beiRongLiang
 * rows. Each listener forwards to the activity's onViewClicked, which picks the action by view id.
 * unbind clears the fields and listeners once and throws if it is called again.
 */
package com.callano.pedometer.activity.water;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class WaterSettingActivity_ViewBinding implements Unbinder {
  private WaterSettingActivity target;

  private View backView;

  private View dringTargetView;

  private View timeTipView;

  private View beiRongLiangView;

  @UiThread
  public WaterSettingActivity_ViewBinding(WaterSettingActivity target) {
    // Searches from the window's decor view, so the activity's content must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterSettingActivity_ViewBinding(final WaterSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvDringTarget = Utils.findRequiredViewAsType(source, R.id.act_water_set_tv_dringTarget, "field 'tvDringTarget'", TextView.class);
    target.tvBeiRongLiang = Utils.findRequiredViewAsType(source, R.id.act_water_set_tv_beiRongLiang, "field 'tvBeiRongLiang'", TextView.class);
    // Each clickable view is kept in its own field only so that unbind can remove its listener.
    // The debouncing listener ignores rapid repeated taps.
    view = Utils.findRequiredView(source, R.id.act_water_set_ivBack, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All four views share one handler. A new clickable id also needs a case in the activity's
    // switch, because the default branch ignores it.
    view = Utils.findRequiredView(source, R.id.act_water_set_ll_dringTarget, "method 'onViewClicked'");
    dringTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_water_set_ll_timeTip, "method 'onViewClicked'");
    timeTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_water_set_ll_beiRongLiang, "method 'onViewClicked'");
    beiRongLiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterSettingActivity target = this.target;
    // target is nulled on the first unbind, so any second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDringTarget = null;
    target.tvBeiRongLiang = null;

    // Removing the listeners means the views no longer hold callbacks that point to the activity.
    backView.setOnClickListener(null);
    backView = null;
    dringTargetView.setOnClickListener(null);
    dringTargetView = null;
    timeTipView.setOnClickListener(null);
    timeTipView = null;
    beiRongLiangView.setOnClickListener(null);
    beiRongLiangView = null;
  }
}
