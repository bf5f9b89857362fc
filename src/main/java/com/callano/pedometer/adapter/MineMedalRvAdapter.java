/*
 * Shows medals from the list held by RVAbstractAdapter, which also supplies getItemCount and the
 * click listener. Each cell's image is loaded through MedalDetailActivity.showPicture. Tapping the
 * image reports the medal and its position to the base class's listener, if one is set.
 */
package com.callano.pedometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.medal.MedalDetailActivity;
import com.callano.pedometer.entity.MedalItem;

/**
 * The received medals on the mine tab, one medal image per cell.
 */
public class MineMedalRvAdapter extends RVAbstractAdapter<MedalItem, MineMedalRvAdapter.ViewHolder> {

    public MineMedalRvAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_medal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // mList comes from setList or refreshData on the base class, and the base getItemCount
        // returns its size, so position is always within it.
        final MedalItem medalItem = mList.get(position);
        MedalDetailActivity.showPicture(medalItem, holder.ivMedal);
        holder.ivMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(medalItem, position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivMedal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMedal = itemView.findViewById(R.id.item_mine_medal_iv_medal);
        }
    }
}
