/*
 * Butter Knife binding that fills the cCsj and pbStep fields of SplashKSActivity from a view tree
 * and clears them again. The one-argument constructor uses the activity window's decor view as
 * that tree.
 */
package com.callano.pedometer.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class SplashKSActivity_ViewBinding implements Unbinder {
  private SplashKSActivity target;

  public SplashKSActivity_ViewBinding(SplashKSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashKSActivity_ViewBinding(SplashKSActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.cCsj = Utils.findRequiredViewAsType(source, R.id.activity_two_splash_container_csj, "field 'cCsj'", ViewGroup.class);
    target.pbStep = Utils.findRequiredViewAsType(source, R.id.activity_csj_splash_pb_step, "field 'pbStep'", ZzHorizontalProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashKSActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cCsj = null;
    target.pbStep = null;
  }
}
