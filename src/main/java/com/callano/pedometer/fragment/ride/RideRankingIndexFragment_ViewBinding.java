/*
 * ButterKnife view binding for RideRankingIndexFragment. The constructor looks up each of the
 * seven annotated views by id in the inflated layout and assigns them to the fragment's fields.
 * unbind clears those fields again.
 */
package com.callano.pedometer.fragment.ride;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.CircleImageView;

import com.callano.pedometer.R;

public class RideRankingIndexFragment_ViewBinding implements Unbinder {
    private RideRankingIndexFragment target;


    /**
     * findRequiredViewAsType fails at once if an id is missing from the layout or has a different
     * view type. The quoted field name is used in that error message.
     */
    public RideRankingIndexFragment_ViewBinding(RideRankingIndexFragment target, View source) {
        this.target = target;
        target.rvRanking = Utils.findRequiredViewAsType(source, R.id.fragment_foot_ranking_list_index_rv, "field 'rvRanking'", RecyclerView.class);
        target.rlMine = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_rl, "field 'rlMine'", RelativeLayout.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_iv_img, "field 'ivImg'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_tv_name, "field 'tvName'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_tv_number, "field 'tvNumber'", TextView.class);
        target.tvKm = Utils.findRequiredViewAsType(source, R.id.frag_foot_ranking_mine_tv_km, "field 'tvKm'", TextView.class);
        target.rlNo = Utils.findRequiredViewAsType(source, R.id.fragment_foot_ranking_list_index_rlNo, "field 'rlNo'", RelativeLayout.class);

    }

    /**
     * The target is cleared before the fields. A second call finds it null and throws instead of
     * clearing twice.
     */
    @Override
    public void unbind() {
        RideRankingIndexFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvRanking = null;
        target.rlMine = null;
        target.ivImg = null;
        target.tvName = null;
        target.tvNumber = null;
        target.tvKm = null;
        target.rlNo = null;


    }
}
