/*
 * Links WaterRankingActivity to its layout. The constructor looks up three views by id and stores
 * them in the activity's fields, then puts a debounced click listener on the back image that
 * forwards to onViewClicked. unbind undoes this once, clearing the fields and the listener.
 */
package com.callano.pedometer.activity.water;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;

import com.callano.pedometer.R;

public class WaterRankingActivity_ViewBinding implements Unbinder {
  private WaterRankingActivity target;

  private View backView;

  @UiThread
  public WaterRankingActivity_ViewBinding(WaterRankingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterRankingActivity_ViewBinding(final WaterRankingActivity target, View source) {
    this.target = target;

    View view;
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.act_foot_ranking_vpIndicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.act_foot_ranking_vp, "field 'mViewPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.act_common_ranking_tv_title, "field 'tvTitle'", TextView.class);
    // The back view is kept in a field only so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.act_foot_ranking_iv_back, "method 'onViewClicked'");
    backView = view;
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
    WaterRankingActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws IllegalStateException instead
    // of running on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.mViewPager = null;
    target.tvTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
