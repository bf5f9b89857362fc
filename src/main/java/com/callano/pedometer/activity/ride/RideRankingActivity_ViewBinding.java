/*
 * Connects RideRankingActivity's annotated view fields and its back-button click to the views in
 * its layout, and undoes all of it in unbind.
 */
package com.callano.pedometer.activity.ride;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;

import com.callano.pedometer.R;

public class RideRankingActivity_ViewBinding implements Unbinder {
  private RideRankingActivity target;

  private View view7f0900db;

  public RideRankingActivity_ViewBinding(RideRankingActivity target) {
    // With no root view given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RideRankingActivity_ViewBinding(final RideRankingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has the wrong type, so a layout
    // change shows up right away.
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.act_foot_ranking_vpIndicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.act_foot_ranking_vp, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.act_foot_ranking_iv_back, "method 'onViewClicked'");
    view7f0900db = view;
    // The debouncing listener drops rapid repeat taps before it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RideRankingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.mViewPager = null;

    // Removing the listener stops the view from holding a reference to the activity through the
    // anonymous class.
    view7f0900db.setOnClickListener(null);
    view7f0900db = null;
  }
}
