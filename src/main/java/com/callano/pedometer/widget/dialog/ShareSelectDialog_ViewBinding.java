/*
 * Routes clicks on the friend, timeline, copy and cancel views of the share layout to
 * ShareSelectDialog.onClick. Each view is stored in a field so unbind can clear it.
 */
package com.callano.pedometer.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class ShareSelectDialog_ViewBinding implements Unbinder {
  private ShareSelectDialog target;

  private View view7f090acd;

  private View view7f090ace;

  private View view7f090acc;

  private View view7f090acf;

  /**
   * Passing the dialog as both target and source makes it search its own view tree.
   */
  public ShareSelectDialog_ViewBinding(ShareSelectDialog target) {
    this(target, target);
  }

  public ShareSelectDialog_ViewBinding(final ShareSelectDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, naming onClick in the message. The debouncing wrapper
    // ignores clicks until the previous one has been handled.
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
    // A second call throws because target was set to null on the first. After that check, each of
    // the four listeners is removed and its field cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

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
