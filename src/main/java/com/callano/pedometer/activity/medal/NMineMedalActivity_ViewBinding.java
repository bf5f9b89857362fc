/*
 * Connects NMineMedalActivity's annotated fields and click handler to the views in its layout, and
 * undoes this in unbind. The two-argument constructor looks up each view by id in the given root,
 * failing if one is missing or has the wrong type, and routes back button clicks to
 * target.onClick. The one-argument form uses the window's decor view as that root. unbind clears
 * the fields and the listener and may succeed only once.
 */
package com.callano.pedometer.activity.medal;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class NMineMedalActivity_ViewBinding implements Unbinder {
  private NMineMedalActivity target;

  private View ivBackView;

  /**
   * Must run after the activity's content view is set; otherwise the required lookups below fail.
   */
  public NMineMedalActivity_ViewBinding(NMineMedalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NMineMedalActivity_ViewBinding(final NMineMedalActivity target, View source) {
    this.target = target;

    View view;
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_tvNumber, "field 'tvNumber'", TextView.class);
    target.rvSport = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvSport, "field 'rvSport'", RecyclerView.class);
    target.rvRun = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvRun, "field 'rvRun'", RecyclerView.class);
    target.rvRide = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvRide, "field 'rvRide'", RecyclerView.class);
    target.rvFitness = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvFitness, "field 'rvFitness'", RecyclerView.class);
    target.rvRoute = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvRoute, "field 'rvRoute'", RecyclerView.class);
    target.rvWater = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvWater, "field 'rvWater'", RecyclerView.class);
    target.rvActive = Utils.findRequiredViewAsType(source, R.id.activity_n_mine_medal_rvActive, "field 'rvActive'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.activity_n_mine_medal_ivBack, "method 'onClick'");
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NMineMedalActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumber = null;
    target.rvSport = null;
    target.rvRun = null;
    target.rvRide = null;
    target.rvFitness = null;
    target.rvRoute = null;
    target.rvWater = null;
    target.rvActive = null;

    // Removing the listener drops the reference it holds to the old target activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
