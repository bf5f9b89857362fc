/*
 * Shows a tip ranking from a caller-owned list set with setChangedData, in the list's own order.
 * Each row is a single text of place, nickname and amount, and rows take no clicks. Until a list
 * is set, getItemCount gives zero rows.
 */
package com.callano.pedometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.RewardRankingInfo;
import com.callano.pedometer.utils.CalcUtils;

import java.util.List;

/**
 * Tip ranking, one row per entry with its place.
 */
public class RewardRankingRvAdapter extends RecyclerView.Adapter<RewardRankingRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<RewardRankingInfo> rankingInfos;

    public RewardRankingRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference. Null is allowed and gives zero rows.
     */
    public void setChangedData(List<RewardRankingInfo> data) {
        this.rankingInfos = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_ranking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RewardRankingInfo info = rankingInfos.get(position);
        // The place is position plus one, so the list's order alone decides each place. The amount
        // goes through CalcUtils.getTwoPointMoney before the yuan sign. Example: position 0 with
        // nickname A gives "1  A  ", then the formatted amount and 元.
        holder.tvNumber.setText((position + 1) + "  " + info.nickname + "  " + CalcUtils.getTwoPointMoney(info.money) + "元");
    }

    @Override
    public int getItemCount() {
        return rankingInfos == null ? 0 : rankingInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.item_reward_ranking_tv_number);
        }
    }
}
