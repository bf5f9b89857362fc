/*
 * Connects RewardActivity's annotated view fields and its onClick method to the views in a root
 * view, and undoes this in unbind. The single-argument constructor uses the window's decor view as
 * the root. Butterknife's findRequired helpers fail at once if a view id is missing or has the
 * wrong type. Both clickable views send clicks to target.onClick through
 * DebouncingOnClickListener, which ignores rapid repeated clicks.
 */
package com.callano.pedometer.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;

public class RewardActivity_ViewBinding implements Unbinder {
    private RewardActivity target;

    /**
     * These fields keep the two clickable views so that unbind can remove their listeners.
     */
    private View view7f090382;
    private View view7f090387;

    public RewardActivity_ViewBinding(RewardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RewardActivity_ViewBinding(final RewardActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerViewConfig = Utils.findRequiredViewAsType(source, R.id.activity_reward_config, "field 'recyclerViewConfig'", RecyclerView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.activity_reward_tvMoney, "field 'tvMoney'", TextView.class);
        target.recyclerViewLetters = Utils.findRequiredViewAsType(source, R.id.activity_reward_rey_letters, "field 'recyclerViewLetters'", RecyclerView.class);
        target.etMoney = Utils.findRequiredViewAsType(source, R.id.activity_reward_etMoney, "field 'etMoney'", EditText.class);
        target.llRewardRanking = Utils.findRequiredViewAsType(source, R.id.activity_reward_rey_ll_rewardRanking, "field 'llRewardRanking'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.activity_reward_ivBack, "method 'onClick'");
        view7f090382 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_reward_tvReward, "method 'onClick'");
        view7f090387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RewardActivity target = this.target;
        // A second unbind throws, because target is set to null on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewConfig = null;
        target.tvMoney = null;
        target.recyclerViewLetters = null;
        target.etMoney = null;
        target.llRewardRanking = null;

        // Removing the listeners means the views no longer hold onto the activity through target.
        view7f090382.setOnClickListener(null);
        view7f090382 = null;
        view7f090387.setOnClickListener(null);
        view7f090387 = null;
    }
}
