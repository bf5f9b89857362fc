/*
 * Binds today's step ranking from a caller-owned list set through setChangedData. Each bind fills
 * the rank cell with bindRankNumber and the avatar through CommonImageLoader or the default head.
 * It also sets a nickname cut by shortName, the step count, and the like count and state. Avatar
 * taps open UserInfoActivity for the row's customer id directly, while like taps go to the
 * listener. The adapter never changes likeCount or isLike itself, so a new like state appears only
 * after the caller updates the item and notifies.
 */
package com.callano.pedometer.adapter;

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
import com.callano.pedometer.entity.SportRankingItem;

import java.util.List;

/**
 * Today's step ranking rows: rank (a medal for the first three), avatar, name, steps and a like
 * button whose tap goes to the listener.
 */
public class SportRankingRvAdapter extends RecyclerView.Adapter<SportRankingRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<SportRankingItem> rankingItems;
    /**
     * This is typed with RouteRankingRvAdapter's listener interface, whose only method is
     * onClickLike.
     */
    private RouteRankingRvAdapter.OnItemClickListener<SportRankingItem> onItemClickListener;

    public SportRankingRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. Null shows no rows.
     */
    public void setChangedData(List<SportRankingItem> rankingItems) {
        this.rankingItems = rankingItems;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RouteRankingRvAdapter.OnItemClickListener<SportRankingItem> onItemClickListener) {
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
        final SportRankingItem item = rankingItems.get(position);
        bindRankNumber(holder.ivNumber, holder.tvNumber, position);
        // A null or empty URL skips the loader and sets the default head at once. That also
        // replaces any avatar left in a recycled holder.
        if (!TextUtils.isEmpty(item.headImg)) {
            CommonImageLoader.getInstance().load(item.headImg)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customerId is turned into a string with String.valueOf, because this
                // startActivity takes the id as a string.
                UserInfoActivity.startActivity(mContext, String.valueOf(item.customerId));
            }
        });
        holder.tvName.setText(shortName(item.nickName));
        // Example: a stepNumber of 8000 shows as "8000步".
        holder.tvValue.setText(new StringBuffer().append(item.stepNumber).append("步"));
        holder.tvLike.setText(String.valueOf(item.likeCount));
        // isLike is an int flag, and only 1 counts as liked. Any other value gives the unselected
        // look and a 0.4 alpha icon.
        holder.tvLike.setSelected(item.isLike == 1);
        holder.ivLike.setSelected(item.isLike == 1);
        holder.ivLike.setAlpha(item.isLike == 1 ? 1f : 0.4f);
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Without a listener, a like tap does nothing. The item and position are the
                    // ones captured in this bind.
                    onItemClickListener.onClickLike(item, position);
                }
            }
        });
    }

    /**
     * Rows 0 to 2 show a medal image, the rest their 1-based number. Both views are set on every
     * bind because holders are recycled.
     */
    static void bindRankNumber(ImageView ivNumber, TextView tvNumber, int position) {
        // The number text is set even for the top three, where it stays hidden.
        tvNumber.setText(String.valueOf(position + 1));
        if (position < 3) {
            ivNumber.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.GONE);
            ivNumber.setImageResource(position == 0 ? R.mipmap.icon_ranking_one
                    : position == 1 ? R.mipmap.icon_ranking_two : R.mipmap.icon_ranking_three);
        } else {
            ivNumber.setVisibility(View.GONE);
            tvNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names longer than 6 chars are cut to 6 plus "...".
     */
    static String shortName(String name) {
        // Length counts Java chars. Example: "abcdefgh" (8) becomes "abcdef..."; a name of 6 or
        // fewer chars, an empty string or null comes back unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            return name.substring(0, 6) + "...";
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return rankingItems == null ? 0 : rankingItems.size();
    }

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
}
