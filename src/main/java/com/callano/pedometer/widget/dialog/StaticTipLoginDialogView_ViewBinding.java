/*
 * Wires the agree and cancel buttons of StaticTipLoginDialogView to its onClick, keeping each view
 * so unbind can remove the listener.
 */
package com.callano.pedometer.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class StaticTipLoginDialogView_ViewBinding implements Unbinder {
  private StaticTipLoginDialogView target;

  private View view7f0904c8;

  private View view7f0904c9;

  public StaticTipLoginDialogView_ViewBinding(StaticTipLoginDialogView target) {
    this(target, target);
  }

  /**
   * findRequiredView throws when a button id is absent from source. Each listener drops repeat
   * clicks until the first one is processed.
   */
  public StaticTipLoginDialogView_ViewBinding(final StaticTipLoginDialogView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_static_tip_login_agree, "method 'onClick'");
    view7f0904c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_static_tip_login_cancel, "method 'onClick'");
    view7f0904c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws because target is already null. Otherwise both listeners are
    // cleared and the view references released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0904c8.setOnClickListener(null);
    view7f0904c8 = null;
    view7f0904c9.setOnClickListener(null);
    view7f0904c9 = null;
  }
}
