/*
 * Binds today's drinking ranking into item_sport_ranking rows. Each bind sets the rank number and
 * medal and loads the avatar or a default head. It then shortens the nickname, converts the amount
 * to litres and marks the like state. Avatar taps open UserInfoActivity for that row's user
 * directly. Like taps go to the listener stored by setOnItemClickListener, which is read at tap
 * time.
 */
package com.callano.pedometer.adapter.water;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.user.UserInfoActivity;
import com.callano.pedometer.entity.water.DringWaterRankingItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Today's drinking ranking rows: rank (a medal for the first three), avatar, name, amount in
 * litres and a like button whose tap goes to the listener.
 */
public class WaterRankingRvAdapter extends RecyclerView.Adapter<WaterRankingRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<DringWaterRankingItem> rankingItems;
    private OnItemClickListener<DringWaterRankingItem> onItemClickListener;

    public WaterRankingRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. Null shows no rows.
     */
    public void setChangedData(List<DringWaterRankingItem> rankingItems) {
        this.rankingItems = rankingItems;
        // Every visible row is rebound, which refreshes ranks and medals for the new order.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<DringWaterRankingItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_ranking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The list is non-null here because RecyclerView binds only positions below getItemCount,
        // which is zero for a null list.
        final DringWaterRankingItem item = rankingItems.get(position);
        // Set before the branch, so the hidden top-three rows also hold their number. The fourth
        // row reads 4.
        holder.tvNumber.setText(String.valueOf(position + 1));
        // Positions 0, 1 and 2 map to the one, two and three medal images, in that order.
        if (position < 3) {
            holder.ivNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivNumber.setImageResource(position == 0 ? R.mipmap.icon_ranking_one
                    : position == 1 ? R.mipmap.icon_ranking_two : R.mipmap.icon_ranking_three);
        } else {
            holder.ivNumber.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.VISIBLE);
        }
        // An empty avatar URL sets the default head directly. Otherwise it is also the placeholder
        // and error image.
        if (!TextUtils.isEmpty(item.headImg)) {
            CommonImageLoader.getInstance().load(item.headImg)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        // Avatar taps skip the listener and open the profile of the row's user, passing userId as
        // a string.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActivity(mContext, String.valueOf(item.userId));
            }
        });
        String name = item.nickName;
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            // For abcdefghi the result is abcdef.... A name of six chars or fewer is kept as is.
            name = name.substring(0, 6) + "...";
        }
        holder.tvName.setText(name);
        // Amounts arrive in ml and are shown in litres, e.g. 1500 as "1.50L".
        holder.tvValue.setText(new DecimalFormat("0.00").format(item.dringCapacity / 1000.0) + "L");
        holder.tvLike.setText(String.valueOf(item.likeCount));
        // isLike equal to 1 selects both views and draws the icon fully opaque. Any other value
        // leaves them unselected and dims the icon to 40 percent.
        holder.tvLike.setSelected(item.isLike == 1);
        holder.ivLike.setSelected(item.isLike == 1);
        holder.ivLike.setAlpha(item.isLike == 1 ? 1f : 0.4f);
        // Like taps carry the item and bind-time position. The row changes only after the caller
        // updates the item and notifies.
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickLike(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, so no bind is attempted before data arrives.
        return rankingItems == null ? 0 : rankingItems.size();
    }

    /**
     * Declared static, so the holder keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivNumber;
        public TextView tvNumber;
        public ImageView ivImg;
        public TextView tvName;
        public TextView tvValue;
        public ImageView ivLike;
        public TextView tvLike;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivNumber = itemView.findViewById(R.id.item_sport_ranking_iv_number);
            tvNumber = itemView.findViewById(R.id.item_sport_ranking_tv_number);
            ivImg = itemView.findViewById(R.id.item_sport_ranking_iv_img);
            tvName = itemView.findViewById(R.id.item_sport_ranking_tv_name);
            tvValue = itemView.findViewById(R.id.item_sport_ranking_tv_value);
            ivLike = itemView.findViewById(R.id.item_sport_ranking_iv_like);
            tvLike = itemView.findViewById(R.id.item_sport_ranking_tv_likeNumber);
        }
    }

    /**
     * Receives like taps with the row item and its bind-time position.
     */
    public interface OnItemClickListener<T> {
        void onClickLike(T rankingItem, int position);
    }
}
