/*
 * Butter Knife binding that fills mViewPager and routes back-button clicks to onViewClicked. It
 * keeps the button so that unbind can detach the click listener.
 */
package com.callano.pedometer.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.NoScrollViewPager;

import com.callano.pedometer.R;

public class VedioMainActivity_ViewBinding implements Unbinder {
  private VedioMainActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the back button.
   */
  private View view7f0902e9;

  public VedioMainActivity_ViewBinding(VedioMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VedioMainActivity_ViewBinding(final VedioMainActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.act_vedio_main_vp, "field 'mViewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.act_vedio_main_iv_back, "method 'onViewClicked'");
    view7f0902e9 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VedioMainActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    // Removing the listener stops clicks from reaching the activity after unbinding.
    view7f0902e9.setOnClickListener(null);
    view7f0902e9 = null;
  }
}
