/*
 * Connects the activity's view fields and its back-icon click to the views under a given root, and
 * clears them again on unbind. The constructor looks up each required view by resource id and
 * casts it to the field's type. It keeps the back view so that unbind can detach its listener.
 */
package com.callano.pedometer.activity.fitness;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class FitnessCourseDetailHasChildActivity_ViewBinding implements Unbinder {
  private FitnessCourseDetailHasChildActivity target;

  private View view2131296426;

  public FitnessCourseDetailHasChildActivity_ViewBinding(FitnessCourseDetailHasChildActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public FitnessCourseDetailHasChildActivity_ViewBinding(final FitnessCourseDetailHasChildActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.act_fitness_detail_has_child_iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.act_fitness_detail_has_child_tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.act_fitness_detail_has_child_tv_des, "field 'tvDes'", TextView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.act_fitness_detail_has_child_rv_course, "field 'rvCourse'", RecyclerView.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.act_fitness_detail_rl_no, "field 'rlNo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.act_fitness_detail_has_child_iv_back, "method 'onViewClicked'");
    view2131296426 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FitnessCourseDetailHasChildActivity target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;
    target.tvDes = null;
    target.rvCourse = null;
    target.rlNo = null;

    view2131296426.setOnClickListener(null);
    view2131296426 = null;
  }
}
