/*
 * Looks up the three views of the ranking list layout by id and assigns them to the fragment's
 * fields, failing if any view is absent or of another type. unbind clears those fields and the
 * held target so the binding cannot be used again.
 */
package com.callano.pedometer.fragment.step;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SportRankingMoreFragment_ViewBinding implements Unbinder {
  private SportRankingMoreFragment target;

  public SportRankingMoreFragment_ViewBinding(SportRankingMoreFragment target, View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_sport_ranking_more_srl, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.rvRanking = Utils.findRequiredViewAsType(source, R.id.fragment_sport_ranking_more_rv, "field 'rvRanking'", RecyclerView.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.fragment_sport_ranking_more_rlNo, "field 'rlNo'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SportRankingMoreFragment target = this.target;
    // A second unbind call finds the target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.rvRanking = null;
    target.rlNo = null;
  }
}
