/*
 * Fills the ranking fragment's eight view fields with views looked up by id in the inflated
 * layout, and sets them back to null on unbind.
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

public class RunCircleRankingFragment_ViewBinding implements Unbinder {

    private RunCircleRankingFragment target;

    public RunCircleRankingFragment_ViewBinding(RunCircleRankingFragment target, View sources) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, with the field
        // name in the message.
        target.mSrlView = Utils.findRequiredViewAsType(sources, R.id.fragment_foot_ranking_list_srl, "field 'mSrlView'", SmartRefreshLayout.class);
        target.rvRanking = Utils.findRequiredViewAsType(sources, R.id.fragment_foot_ranking_list_rv, "field 'rvRanking'", RecyclerView.class);
        target.rlMine = Utils.findRequiredViewAsType(sources, R.id.frag_foot_ranking_mine_more_rl, "field 'rlMine'", RelativeLayout.class);
        target.ivImg = Utils.findRequiredViewAsType(sources, R.id.frag_foot_ranking_mine_more_iv_img, "field 'ivImg'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(sources, R.id.frag_foot_ranking_mine_more_tv_name, "field 'tvName'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(sources, R.id.frag_foot_ranking_mine_more_tv_number, "field 'tvNumber'", TextView.class);
        target.tvKm = Utils.findRequiredViewAsType(sources, R.id.frag_foot_ranking_mine_more_tv_km, "field 'tvKm'", TextView.class);
        target.rlNo = Utils.findRequiredViewAsType(sources, R.id.fragment_foot_ranking_list_rlNo, "field 'rlNo'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RunCircleRankingFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped first, and then each view field on the fragment is set
        // to null.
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
