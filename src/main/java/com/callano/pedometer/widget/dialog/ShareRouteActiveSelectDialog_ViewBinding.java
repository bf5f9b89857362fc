/*
 * Connects the four buttons of the share bottom sheet to ShareRouteActiveSelectDialog.onClick,
 * which tells them apart by view id. It keeps each view in a field so unbind can detach its
 * listener.
 */
package com.callano.pedometer.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class ShareRouteActiveSelectDialog_ViewBinding implements Unbinder {
  private ShareRouteActiveSelectDialog target;

  private View view7f090acd;

  private View view7f090ace;

  private View view7f090acc;

  private View view7f090acf;

  public ShareRouteActiveSelectDialog_ViewBinding(ShareRouteActiveSelectDialog target) {
    this(target, target);
  }

  /**
   * Each findRequiredView throws if its id is missing, so the layout must contain all four views.
   * Each listener ignores further clicks until the first one has been handled, then forwards to
   * onClick.
   */
  public ShareRouteActiveSelectDialog_ViewBinding(
      final ShareRouteActiveSelectDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_share_dialog_ll_wxFriend, "method 'onClick'");
    view7f090acd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_dialog_ll_wxmonent, "method 'onClick'");
    view7f090ace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_dialog_ll_copy, "method 'onClick'");
    view7f090acc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_dialog_tv_cancel, "method 'onClick'");
    view7f090acf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws, because target is cleared on the first call before the
    // listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops clicks from reaching a dialog that is no longer bound, and
    // nulling the fields drops the references to the views.
    view7f090acd.setOnClickListener(null);
    view7f090acd = null;
    view7f090ace.setOnClickListener(null);
    view7f090ace = null;
    view7f090acc.setOnClickListener(null);
    view7f090acc = null;
    view7f090acf.setOnClickListener(null);
    view7f090acf = null;
  }
}
