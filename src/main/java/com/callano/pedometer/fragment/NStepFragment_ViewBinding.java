/*
 * Binds the views of an NStepFragment layout to the fragment's fields and sends clicks on many of
 * them to the fragment's onViewClicked. The constructor looks up each view by resource id inside
 * the given source view and stores a typed reference in the fragment. Where a click is wanted, it
 * also attaches a DebouncingOnClickListener and keeps the view in one of this object's own View
 * fields. unbind must run once, after the constructor. It nulls the fragment fields, detaches
 * every listener and drops the kept views, so the fragment and its view tree no longer reach each
 * other through this object.
 */
package com.callano.pedometer.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.CircleImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.callano.pedometer.R;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.core.LineChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NStepFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. It is non-null from construction until unbind, which sets
   * it to null and later treats that null as the already-cleared marker.
   */
  private NStepFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach those listeners. Some of them,
   * such as todayRankingView, upWeekView or goRouteView, have no matching fragment field, so these
   * fields are the only references this object holds to them.
   */
  private View tvLookAllView;
  private View stepView;
  private View kilometreView;
  private View caloriesView;
  private View tvMineTodayLikeView;
  private View ivMineLikeView;
  private View mubiaoView;
  private View todayTemperatureView;
  private View fullVedioView;
  private View todayWeatherBroadcastView;
  private View ivxjView;
  private View todayRankingView;
  private View upWeekView;
  private View nextWeekView;
  private View tongjiView;
  private View xwView;
  private View changzhengView;
  private View closeADView;
  private View dringView;
  private View mbWigetView;
  private View bmiView;
  private View goRouteView;

  /**
   * Every lookup is required. If source lacks one of the ids, the ButterKnife Utils call throws
   * IllegalStateException with the quoted description in its message, so the layout behind source
   * must contain all of them. Bindings run in the order written, so a failure partway through
   * leaves the earlier fragment fields already assigned and their listeners already attached.
   */
  public NStepFragment_ViewBinding(final NStepFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds and casts in one step. A view that has the id but is of another
    // class also fails here with IllegalStateException, instead of causing a ClassCastException
    // later in fragment code.
    target.mSrlView = Utils.findRequiredViewAsType(source, R.id.frag_sport_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
    target.rvRanking = Utils.findRequiredViewAsType(source, R.id.frag_sport_rv_ranking, "field 'rvRanking'", RecyclerView.class);
    target.weekLineChart = Utils.findRequiredViewAsType(source, R.id.frag_n_step_lineChart, "field 'weekLineChart'", LineChart.class);
    // Reused for each clickable view. The view is found untyped, cast into the fragment field,
    // remembered in a field of this class and then given a listener, in that order.
    View view;
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_lookAll, "field 'tvLookAll' and method 'onViewClicked'");
    target.tvLookAll = Utils.castView(view, R.id.frag_sport_tv_lookAll, "field 'tvLookAll'", TextView.class);
    tvLookAllView = view;
    // The anonymous listener captures the final target parameter, not this.target, so it keeps
    // calling the fragment until unbind removes it from the view. ButterKnife's
    // DebouncingOnClickListener ignores further clicks on any view that uses it until a re-enable
    // task posted after the first click has run, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener in this constructor forwards to the same onViewClicked. The clicked view
        // it passes is the only input that tells the handler which control was tapped.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_n_step_tv_step, "field 'tvStep' and method 'onViewClicked'");
    target.tvStep = Utils.castView(view, R.id.frag_n_step_tv_step, "field 'tvStep'", TextView.class);
    stepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_n_step_tv_kilometre, "field 'tvKilometre' and method 'onViewClicked'");
    target.tvKilometre = Utils.castView(view, R.id.frag_n_step_tv_kilometre, "field 'tvKilometre'", TextView.class);
    kilometreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_n_step_tv_calories, "field 'tvCalories' and method 'onViewClicked'");
    target.tvCalories = Utils.castView(view, R.id.frag_n_step_tv_calories, "field 'tvCalories'", TextView.class);
    caloriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Display-only views such as this one get a fragment field but no listener, so this class
    // keeps no View field for them and unbind only nulls the fragment field.
    target.tvWeekFinishTip = Utils.findRequiredViewAsType(source, R.id.frag_n_step_tv_weekFinishTip, "field 'tvWeekFinishTip'", TextView.class);
    target.stepRingBar = Utils.findRequiredViewAsType(source, R.id.frag_sport_sp_stepRingBar, "field 'stepRingBar'", SportProgress.class);
    target.rlMineRanking = Utils.findRequiredViewAsType(source, R.id.frag_n_step_ranking_rl_mineRanking, "field 'rlMineRanking'", RelativeLayout.class);
    target.civHeadImg = Utils.findRequiredViewAsType(source, R.id.frag_n_step_ranking_civ_headImg, "field 'civHeadImg'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.frag_n_step_ranking_tv_name, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.frag_n_step_ranking_tv_number, "field 'tvNumber'", TextView.class);
    target.tvMindStep = Utils.findRequiredViewAsType(source, R.id.frag_n_step_ranking_tv_step, "field 'tvMindStep'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frag_n_step_ranking_tv_likeNumber, "field 'tvMineTodayLike' and method 'onViewClicked'");
    target.tvMineTodayLike = Utils.castView(view, R.id.frag_n_step_ranking_tv_likeNumber, "field 'tvMineTodayLike'", TextView.class);
    tvMineTodayLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_n_step_ranking_iv_like, "field 'ivMineLike' and method 'onViewClicked'");
    target.ivMineLike = Utils.castView(view, R.id.frag_n_step_ranking_iv_like, "field 'ivMineLike'", ImageView.class);
    ivMineLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This id is bound to the field iv_mubiao but cast to TextView. The cast checks the runtime
    // view against TextView, so the layout must supply a TextView or a subclass under this id.
    view = Utils.findRequiredView(source, R.id.frag_sport_iv_mubiao, "field 'iv_mubiao' and method 'onViewClicked'");
    target.iv_mubiao = Utils.castView(view, R.id.frag_sport_iv_mubiao, "field 'iv_mubiao'", TextView.class);
    mubiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivWeatherBg = Utils.findRequiredViewAsType(source, R.id.frag_sport_sp_iv_weatherBg, "field 'ivWeatherBg'", ImageView.class);
    target.llWeek = Utils.findRequiredViewAsType(source, R.id.frag_n_step_ll_week, "field 'llWeek'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.frag_n_step_tv_todayTemperature, "field 'tvTodayTemperature' and method 'onViewClicked'");
    target.tvTodayTemperature = Utils.castView(view, R.id.frag_n_step_tv_todayTemperature, "field 'tvTodayTemperature'", TextView.class);
    todayTemperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTodayAirQuality = Utils.findRequiredViewAsType(source, R.id.frag_n_step_tv_todayAirQuality, "field 'tvTodayAirQuality'", TextView.class);
    target.tvGongLi = Utils.findRequiredViewAsType(source, R.id.frag_sport_tv_gonli, "field 'tvGongLi'", TextView.class);
    target.tvKaluli = Utils.findRequiredViewAsType(source, R.id.frag_sport_tv_kaluli, "field 'tvKaluli'", TextView.class);
    target.flBanner2 = Utils.findRequiredViewAsType(source, R.id.frag_sport_fl_banner2, "field 'flBanner2'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_fullVedio, "field 'flFullVedio' and method 'onViewClicked'");
    target.flFullVedio = Utils.castView(view, R.id.frag_sport_fl_fullVedio, "field 'flFullVedio'", FrameLayout.class);
    fullVedioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound with the untyped findRequiredView, so any View class is accepted and the fragment
    // field receives a plain View.
    target.vfullVedioPoint = Utils.findRequiredView(source, R.id.frag_sport_v_fullVedioPoint, "field 'vfullVedioPoint'");
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.frag_sport_iv_animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.frag_n_step_iv_todayWeatherBroadcast, "field 'ivTodayWeatherBroadcast' and method 'onViewClicked'");
    target.ivTodayWeatherBroadcast = Utils.castView(view, R.id.frag_n_step_iv_todayWeatherBroadcast, "field 'ivTodayWeatherBroadcast'", ImageView.class);
    todayWeatherBroadcastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // frag_sport_fl_yj is cast to FrameLayout for ivxj, while frag_sport_fl_yj2 below is cast to
    // ImageView for ivxj2. Each cast must match the class the layout actually uses.
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_yj, "field 'ivxj' and method 'onViewClicked'");
    target.ivxj = Utils.castView(view, R.id.frag_sport_fl_yj, "field 'ivxj'", FrameLayout.class);
    ivxjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivxj2 = Utils.findRequiredViewAsType(source, R.id.frag_sport_fl_yj2, "field 'ivxj2'", ImageView.class);
    // From here to the end of the constructor, the views are clickable but have no fragment field.
    // The failure description names only the method, and the View field in this class is the only
    // reference kept for later unbinding.
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_todayRanking, "method 'onViewClicked'");
    todayRankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_n_step_tv_upWeek, "method 'onViewClicked'");
    upWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_n_step_tv_nextWeek, "method 'onViewClicked'");
    nextWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_tongji, "method 'onViewClicked'");
    tongjiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_xw, "method 'onViewClicked'");
    xwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_changzheng, "method 'onViewClicked'");
    changzhengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_iv_closeAD, "method 'onViewClicked'");
    closeADView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_dring, "method 'onViewClicked'");
    dringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_mb_wiget, "method 'onViewClicked'");
    mbWigetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_fl_bmi, "method 'onViewClicked'");
    bmiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_sport_tv_goRoute, "method 'onViewClicked'");
    goRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * After this returns, every bound fragment field is null. Fragment code that touches these
   * fields afterwards must therefore check for null or it will throw NullPointerException.
   */
  @Override
  public void unbind() {
    NStepFragment target = this.target;
    // A second call throws, because the first call already set this.target to null. The local copy
    // lets the rest of the method keep working on the fragment after that field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields assigned in the constructor are cleared here. Views bound for clicks alone had
    // no fragment field to clear.
    target.mSrlView = null;
    target.rvRanking = null;
    target.weekLineChart = null;
    target.tvLookAll = null;
    target.tvStep = null;
    target.tvKilometre = null;
    target.tvCalories = null;
    target.tvWeekFinishTip = null;
    target.stepRingBar = null;
    target.rlMineRanking = null;
    target.civHeadImg = null;
    target.tvName = null;
    target.tvNumber = null;
    target.tvMindStep = null;
    target.tvMineTodayLike = null;
    target.ivMineLike = null;
    target.iv_mubiao = null;
    target.ivWeatherBg = null;
    target.llWeek = null;
    target.tvTodayTemperature = null;
    target.tvTodayAirQuality = null;
    target.tvGongLi = null;
    target.tvKaluli = null;
    target.flBanner2 = null;
    target.flFullVedio = null;
    target.vfullVedioPoint = null;
    target.lottieAnimationView = null;
    target.ivTodayWeatherBroadcast = null;
    target.ivxj = null;
    target.ivxj2 = null;

    // Removing each listener drops the anonymous class that holds the fragment, so the views no
    // longer reference it through this binding. These fields are all assigned by a constructor
    // that completed, so no null checks are needed on the first call.
    tvLookAllView.setOnClickListener(null);
    tvLookAllView = null;
    stepView.setOnClickListener(null);
    stepView = null;
    kilometreView.setOnClickListener(null);
    kilometreView = null;
    caloriesView.setOnClickListener(null);
    caloriesView = null;
    tvMineTodayLikeView.setOnClickListener(null);
    tvMineTodayLikeView = null;
    ivMineLikeView.setOnClickListener(null);
    ivMineLikeView = null;
    mubiaoView.setOnClickListener(null);
    mubiaoView = null;
    todayTemperatureView.setOnClickListener(null);
    todayTemperatureView = null;
    fullVedioView.setOnClickListener(null);
    fullVedioView = null;
    todayWeatherBroadcastView.setOnClickListener(null);
    todayWeatherBroadcastView = null;
    ivxjView.setOnClickListener(null);
    ivxjView = null;
    todayRankingView.setOnClickListener(null);
    todayRankingView = null;
    upWeekView.setOnClickListener(null);
    upWeekView = null;
    nextWeekView.setOnClickListener(null);
    nextWeekView = null;
    tongjiView.setOnClickListener(null);
    tongjiView = null;
    xwView.setOnClickListener(null);
    xwView = null;
    changzhengView.setOnClickListener(null);
    changzhengView = null;
    closeADView.setOnClickListener(null);
    closeADView = null;
    dringView.setOnClickListener(null);
    dringView = null;
    mbWigetView.setOnClickListener(null);
    mbWigetView = null;
    bmiView.setOnClickListener(null);
    bmiView = null;
    goRouteView.setOnClickListener(null);
    goRouteView = null;
  }
}
