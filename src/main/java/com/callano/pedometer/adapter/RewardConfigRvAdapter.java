/*
 * Lists preset tip amounts from a list passed to the constructor. The adapter has no method to
 * replace that list, so any change is made by the caller on the same list. Each row shows the
 * amount followed by the yuan sign, and only the amount text takes the tap, which passes the
 * config entry and its position to the optional listener.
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
import com.callano.pedometer.entity.RewardConfignfo;

import java.util.List;

/**
 * Preset tip amounts; tapping one hands it to the listener.
 */
public class RewardConfigRvAdapter extends RecyclerView.Adapter<RewardConfigRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<RewardConfignfo> rewardConfignfos;
    private OnItemClickListener<RewardConfignfo> onItemClickListener;

    public RewardConfigRvAdapter(Context context, List<RewardConfignfo> data) {
        this.mContext = context;
        this.rewardConfignfos = data;
    }

    public void setonItemClickListener(OnItemClickListener<RewardConfignfo> itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_config, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final RewardConfignfo info = rewardConfignfos.get(position);
        // String concatenation writes money in its default Java form, with no rounding, followed
        // by 元.
        holder.tvMoney.setText(info.money + "元");
        // The click target is the amount text view, set again on each bind for the recycled
        // holder.
        holder.tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(info, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewardConfignfos == null ? 0 : rewardConfignfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMoney;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMoney = itemView.findViewById(R.id.item_reward_config_tv_money);
        }
    }

    /**
     * This has the same shape as RVAbstractAdapter's listener but is a distinct type, so a
     * listener of one cannot be passed as the other.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }
}
