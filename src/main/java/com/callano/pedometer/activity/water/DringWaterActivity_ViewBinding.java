/*
 * Connects DringWaterActivity to its layout. The constructor finds four required views and stores
 * them in the activity's fields, then attaches debouncing click listeners to eight views that all
 * call the activity's onClick(View), which switches on the view id. Those eight views are kept
 * here so that unbind can detach their listeners after the fields are nulled; unbind may run only
 * once.
 */
package com.callano.pedometer.activity.water;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.callano.pedometer.widget.circleprogress.CircleProgress;

public class DringWaterActivity_ViewBinding implements Unbinder {
  private DringWaterActivity target;

  /**
   * Kept only for listener removal. None of these eight views has a field on the activity, since
   * they are bound to the click method alone.
   */
  private View ivBackView;
  private View ivSettingView;
  private View tvWaterRecordView;
  private View tvWaterJianView;
  private View tvWaterJiaView;
  private View tvSubmitView;
  private View tvWaterRankingView;
  private View ivShareView;

  public DringWaterActivity_ViewBinding(DringWaterActivity target) {
    // Uses the window's decor view, so the layout must already be set on the activity before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public DringWaterActivity_ViewBinding(final DringWaterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is missing from
    // the layout, or if the view is not of the requested class.
    target.tvTargetWater = Utils.findRequiredViewAsType(source, R.id.act_dring_water_tv_targetWater, "field 'tvTargetWater'", TextView.class);
    target.tvWater = Utils.findRequiredViewAsType(source, R.id.act_dring_water_tv_water, "field 'tvWater'", TextView.class);
    target.cpWater = Utils.findRequiredViewAsType(source, R.id.act_dring_water_cp_water, "field 'cpWater'", CircleProgress.class);
    target.tvWaterRongLiang = Utils.findRequiredViewAsType(source, R.id.act_dring_water_tv_waterRongLiang, "field 'tvWaterRongLiang'", TextView.class);
    // These eight ids are the ones named in the @OnClick annotation on DringWaterActivity.onClick,
    // whose switch decides what each tap does.
    view = Utils.findRequiredView(source, R.id.activity_dring_water_iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a quick double tap on plus or submit counts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_dring_water_iv_setting, "method 'onClick'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_dring_water_tv_waterRecord, "method 'onClick'");
    tvWaterRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_dring_water_tv_waterJian, "method 'onClick'");
    tvWaterJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_dring_water_tv_waterJia, "method 'onClick'");
    tvWaterJiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_dring_water_tv_submit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_dring_water_tv_waterRanking, "method 'onClick'");
    tvWaterRankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_dring_water_ivShare, "method 'onClick'");
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DringWaterActivity target = this.target;
    // Unbinding twice fails here instead of reaching the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTargetWater = null;
    target.tvWater = null;
    target.cpWater = null;
    target.tvWaterRongLiang = null;

    // Removing the listeners frees the anonymous classes that capture the activity, so the views
    // stop referencing it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    tvWaterRecordView.setOnClickListener(null);
    tvWaterRecordView = null;
    tvWaterJianView.setOnClickListener(null);
    tvWaterJianView = null;
    tvWaterJiaView.setOnClickListener(null);
    tvWaterJiaView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    tvWaterRankingView.setOnClickListener(null);
    tvWaterRankingView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
  }
}
