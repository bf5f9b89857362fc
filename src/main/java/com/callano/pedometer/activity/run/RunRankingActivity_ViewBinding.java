/*
 * Binds RunRankingActivity's title, pager and tab indicator fields and its back-button handler to
 * views under a given root, and clears them in unbind. Build it after the content view is set, and
 * call unbind once.
 */
package com.callano.pedometer.activity.run;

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

public class RunRankingActivity_ViewBinding implements Unbinder {
  private RunRankingActivity target;

  private View ivBackView;

  @UiThread
  public RunRankingActivity_ViewBinding(RunRankingActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunRankingActivity_ViewBinding(final RunRankingActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field, if the id is missing or the view has another
    // type.
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.act_foot_ranking_vpIndicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.act_foot_ranking_vp, "field 'mViewPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.act_common_ranking_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_foot_ranking_iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // Debounced, so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }});
  }

  @Override
  @CallSuper
  public void unbind() {
    RunRankingActivity target = this.target;
    // A second unbind throws here instead of reaching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.mViewPager = null;
    target.tvTitle = null;

    // Removes the listener, since it captures the activity and would keep it reachable from the
    // view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
