/*
 * Connects RunRankingFragment's view fields to the views found by id in a root view, and clears
 * them again later. The constructor fills every field at once, and unbind nulls them.
 */
package com.callano.pedometer.fragment.run;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.CircleImageView;

import com.callano.pedometer.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RunRankingFragment_ViewBinding implements Unbinder {
  private RunRankingFragment target;

  /**
   * Each lookup fails with an exception if the id is missing or the view has the wrong type. The
   * quoted field name is used in that error message.
   */
  public RunRankingFragment_ViewBinding(RunRankingFragment target, View source) {
    this.target = target;

    target.mSrlView = Utils.findRequiredViewAsType(source, R.id.fragment_foot_ranking_list_srl, "field 'mSrlView'", SmartRefreshLayout.class);
    target.rvRanking = Utils.findRequiredViewAsType(source, R.id.fragment_foot_ranking_list_rv, "field 'rvRanking'", RecyclerView.class);
    target.rlMine = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_more_rl, "field 'rlMine'", RelativeLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_more_iv_img, "field 'ivImg'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_more_tv_name, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_more_tv_number, "field 'tvNumber'", TextView.class);
    target.tvKm = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_more_tv_km, "field 'tvKm'", TextView.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.fragment_foot_ranking_list_rlNo, "field 'rlNo'", RelativeLayout.class);
  }

  /**
   * unbind may be called only once per binding. A second call finds target null and throws.
   */
  @Override
  public void unbind() {
    RunRankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any repeat call fail.
    this.target = null;

    target.mSrlView = null;
    target.rvRanking = null;
    target.rlMine = null;
    target.ivImg = null;
    target.tvName = null;
    target.tvNumber = null;
    target.tvKm = null;
    target.rlNo = null;
  }
}
