/*
 * Butter Knife binding that fills cCsj, pbStep and tvFuli of SplashTActivity from a view tree and
 * nulls them on unbind. The one-argument constructor uses the activity window's decor view as that
 * tree.
 */
package com.callano.pedometer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class SplashTActivity_ViewBinding implements Unbinder {
  private SplashTActivity target;

  public SplashTActivity_ViewBinding(SplashTActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashTActivity_ViewBinding(SplashTActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the tree or the view is not of the requested
    // type.
    target.cCsj = Utils.findRequiredViewAsType(source, R.id.activity_two_splash_container_csj, "field 'cCsj'", ViewGroup.class);
    target.pbStep = Utils.findRequiredViewAsType(source, R.id.activity_csj_splash_pb_step, "field 'pbStep'", ZzHorizontalProgressBar.class);
    target.tvFuli = Utils.findRequiredViewAsType(source, R.id.activity_csj_splash_tvFuli, "field 'tvFuli'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashTActivity target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views.
    target.cCsj = null;
    target.pbStep = null;
    target.tvFuli = null;
  }
}
