/*
 * Connects StepTeamFragment's fields to views in the given layout by id, each lookup failing if
 * the view is absent or of another type, and sets debouncing click listeners on five views that
 * all call the fragment's onViewClicked. The clickable views are kept in fields so unbind can
 * detach their listeners. unbind also nulls every bound field and the target, and a repeated call
 * throws.
 */
package com.callano.pedometer.fragment.stepteam;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.YLCircleImageView;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;

import com.callano.pedometer.R;

public class StepTeamFragment_ViewBinding implements Unbinder {
  private StepTeamFragment target;

  /**
   * Held only so unbind can remove the listeners; llHasTeam is both a bound field and a click
   * target, while the other four views are click-only.
   */
  private View llHasTeamView;
  private View tvNeedReadNView;
  private View tvNeedReadView;
  private View createTeamView;
  private View tvSearchView;

  public StepTeamFragment_ViewBinding(final StepTeamFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, then cast or simply stored, and given a
    // listener.
    View view;
    target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.frag_step_team_pager_indicator, "field 'mViewPagerIndicator'", ViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.frag_step_team_vp, "field 'mViewPager'", ViewPager.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.frag_step_team_iv_img, "field 'ivImg'", YLCircleImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_title, "field 'tvTitle'", TextView.class);
    target.tvTeamHead = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_teamhead, "field 'tvTeamHead'", TextView.class);
    target.tvTeamDes = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_teamdes, "field 'tvTeamDes'", TextView.class);
    target.tvTeamRanking = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_teamRanking, "field 'tvTeamRanking'", TextView.class);
    target.tvTeamStep = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_step, "field 'tvTeamStep'", TextView.class);
    target.tvTeamMan = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_man, "field 'tvTeamMan'", TextView.class);
    target.tvTeamFaleMan = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_faleman, "field 'tvTeamFaleMan'", TextView.class);
    target.tvTeamTarget = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_target, "field 'tvTeamTarget'", TextView.class);
    target.tvTeamStatus = Utils.findRequiredViewAsType(source, R.id.frag_step_team_tv_status, "field 'tvTeamStatus'", TextView.class);
    target.llNoTeam = Utils.findRequiredViewAsType(source, R.id.frag_step_team_llNoTeam, "field 'llNoTeam'", LinearLayout.class);
    // Looked up without a type first so the same view can take a listener, then cast to
    // LinearLayout for the field.
    view = Utils.findRequiredView(source, R.id.frag_step_team_llHasTeam, "field 'llHasTeam' and method 'onViewClicked'");
    target.llHasTeam = Utils.castView(view, R.id.frag_step_team_llHasTeam, "field 'llHasTeam'", LinearLayout.class);
    llHasTeamView = view;
    // The debouncing listener drops a tap that follows too closely on a previous one, so a double
    // tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the final constructor parameter, so this listener keeps calling the
        // fragment even after the binding's own target field is cleared; only unbind's removal of
        // the listener ends that.
        target.onViewClicked(p0);
      }
    });
    target.flAd = Utils.findRequiredViewAsType(source, R.id.frag_step_team_fl_ad, "field 'flAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.frag_step_team_tvNeedReadN, "method 'onViewClicked'");
    tvNeedReadNView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_step_team_tvNeedRead, "method 'onViewClicked'");
    tvNeedReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_step_team_createTeam, "method 'onViewClicked'");
    createTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_step_team_tvSearch, "method 'onViewClicked'");
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StepTeamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerIndicator = null;
    target.mViewPager = null;
    target.ivImg = null;
    target.tvTitle = null;
    target.tvTeamHead = null;
    target.tvTeamDes = null;
    target.tvTeamRanking = null;
    target.tvTeamStep = null;
    target.tvTeamMan = null;
    target.tvTeamFaleMan = null;
    target.tvTeamTarget = null;
    target.tvTeamStatus = null;
    target.llNoTeam = null;
    target.llHasTeam = null;
    target.flAd = null;

    // Listeners are cleared before the view references are dropped, so the views stop holding
    // listeners that point back to the fragment.
    llHasTeamView.setOnClickListener(null);
    llHasTeamView = null;
    tvNeedReadNView.setOnClickListener(null);
    tvNeedReadNView = null;
    tvNeedReadView.setOnClickListener(null);
    tvNeedReadView = null;
    createTeamView.setOnClickListener(null);
    createTeamView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
