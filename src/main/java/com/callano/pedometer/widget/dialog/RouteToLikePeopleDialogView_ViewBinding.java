/*
 * Binds RouteToLikePeopleDialogView's list and title views from a source view and sends close-icon
 * clicks to its onClick. It keeps the clicked view in a field so that unbind can detach the
 * listener.
 */
package com.callano.pedometer.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class RouteToLikePeopleDialogView_ViewBinding implements Unbinder {
  private RouteToLikePeopleDialogView target;

  private View view7f0904c4;

  /**
   * The single-argument form uses the target itself as the view tree to search.
   */
  public RouteToLikePeopleDialogView_ViewBinding(RouteToLikePeopleDialogView target) {
    this(target, target);
  }

  public RouteToLikePeopleDialogView_ViewBinding(final RouteToLikePeopleDialogView target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout missing
    // these views fails here rather than later.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_route_to_like_people_rv_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_route_to_like_people_tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_route_to_like_people_iv_close, "method 'onClick'");
    view7f0904c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, because the first call clears it
    // before releasing the views.
    RouteToLikePeopleDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;

    view7f0904c4.setOnClickListener(null);
    view7f0904c4 = null;
  }
}
