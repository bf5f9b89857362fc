/*
 * Binds ActionFragment to its inflated layout. The constructor looks up four views, stores each in
 * the fragment's fields, and wires the mine-active view's clicks to onViewClicked. unbind reverses
 * each step, and calling it a second time throws.
 */
package com.callano.pedometer.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActionFragment_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind, which uses it to detect a second call.
   */
  private ActionFragment target;

  private View viewMineRvActive;

  public ActionFragment_ViewBinding(final ActionFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.mSrlView = Utils.findRequiredViewAsType(source, R.id.frag_action_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
    target.rvActive = Utils.findRequiredViewAsType(source, R.id.frag_action_zheng_rv_active, "field 'rvActive'", RecyclerView.class);
    target.rvKm = Utils.findRequiredViewAsType(source, R.id.frag_action_km_rv, "field 'rvKm'", RecyclerView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.frag_action_fl_ad, "field 'flAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.frag_action_mine_rv_active, "method 'onViewClicked'");
    viewMineRvActive = view;
    // The debouncing listener drops rapid repeat clicks before forwarding one to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ActionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlView = null;
    target.rvActive = null;
    target.rvKm = null;
    target.flAd = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    viewMineRvActive.setOnClickListener(null);
    viewMineRvActive = null;
  }
}
