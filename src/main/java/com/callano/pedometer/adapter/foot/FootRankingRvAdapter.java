/*
 * Binds FootRankingItem rows of a distance ranking into item_foot_ranking views. For each position
 * it chooses the rank display, shortens the nickname, joins province and city, and converts
 * distance to kilometres. It also loads the avatar or a default head and marks the like state. The
 * rank shown is the position plus one, so it follows the order of the list given. Only the like
 * icon reacts to taps, through a listener of the type RouteRankingRvAdapter declares.
 */
package com.callano.pedometer.adapter.foot;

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
import com.callano.pedometer.adapter.RouteRankingRvAdapter;
import com.callano.pedometer.entity.foot.FootRankingItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Run or ride distance ranking. The first three rows show a medal image instead of a number, and
 * every row has a like button whose tap is handed to the listener.
 */
public class FootRankingRvAdapter extends RecyclerView.Adapter<FootRankingRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<FootRankingItem> rankingItems;
    /**
     * The pattern 0.00 always prints two decimals and at least one integer digit, so 0.5 becomes
     * 0.50. The one instance is reused for every row.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public FootRankingRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list shows as empty.
     */
    public void setChangedData(List<FootRankingItem> rankingItems) {
        this.rankingItems = rankingItems;
        // Every visible row is rebound, which also refreshes the medal or number for each
        // position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FootRankingRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot_ranking, parent, false);
        return new FootRankingRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FootRankingRvAdapter.ViewHolder holder, final int position) {
        // The list is non-null here because RecyclerView binds only positions below getItemCount,
        // which is zero for a null list.
        final FootRankingItem rankingItem = rankingItems.get(position);
        // Both rank views get their visibility on every bind, since holders are recycled.
        if (position == 0) {
            holder.ivNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivNumber.setImageResource(R.mipmap.icon_ranking_one);
        } else if (position == 1) {
            holder.ivNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivNumber.setImageResource(R.mipmap.icon_ranking_two);
        } else if (position == 2) {
            holder.ivNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivNumber.setImageResource(R.mipmap.icon_ranking_three);
        } else {
            holder.ivNumber.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.VISIBLE);
        }
        // The number text is set for every row, including the top three, where it stays hidden.
        // The fourth row shows 4.
        holder.tvNumber.setText(String.valueOf(position + 1));

        // Names longer than 6 chars are cut to 6 plus "...".
        String nickName = rankingItem.nickName;
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 6) {
            // length counts UTF-16 chars, so abcdefghi becomes abcdef... and a name of exactly 6
            // stays whole.
            nickName = new StringBuffer().append(nickName.substring(0, 6)).append("...").toString();
        }
        holder.tvName.setText(nickName);

        // Province and city are each optional. Both give "province city", a province alone leaves
        // a trailing space, and neither gives an empty string that clears any old text.
        StringBuffer cityBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(rankingItem.province)) {
            cityBuffer.append(rankingItem.province).append(" ");
        }
        if (!TextUtils.isEmpty(rankingItem.city)) {
            cityBuffer.append(rankingItem.city);
        }
        holder.tvCity.setText(cityBuffer.toString());

        // distance is in metres, shown in kilometres with two decimals.
        double distance = rankingItem.distance == null ? 0 : rankingItem.distance;
        // For 12340 metres this prints 12.34公里. A null distance prints 0.00公里.
        holder.tvStep.setText(new StringBuffer().append(decimalFormat.format(distance / 1000.0)).append("公里"));

        // An empty or null avatar URL sets the default head at once. Otherwise the default head is
        // also the placeholder and error image.
        if (!TextUtils.isEmpty(rankingItem.headImg)) {
            CommonImageLoader.getInstance()
                    .load(rankingItem.headImg)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }

        holder.tvLike.setText(String.valueOf(rankingItem.likeCount));
        // Only isLike == 1 counts as liked.
        holder.tvLike.setSelected(rankingItem.isLike == 1);
        holder.ivLike.setSelected(rankingItem.isLike == 1);
        // The adapter never changes the like state itself. The count and highlight change only
        // after the caller updates the item and notifies the adapter.
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickLike(rankingItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero while the list is null, which keeps onBindViewHolder from indexing into it.
        return rankingItems == null ? 0 : rankingItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivNumber;
        public TextView tvNumber;
        public ImageView ivImg;
        public TextView tvName;
        public TextView tvCity;
        public TextView tvStep;
        public ImageView ivLike;
        public TextView tvLike;

        public ViewHolder(View itemView) {
            super(itemView);
            ivNumber = itemView.findViewById(R.id.item_foot_ranking_iv_number);
            tvNumber = itemView.findViewById(R.id.item_foot_ranking_tv_number);
            ivImg = itemView.findViewById(R.id.item_foot_ranking_iv_img);
            tvName = itemView.findViewById(R.id.item_foot_ranking_tv_name);
            tvCity = itemView.findViewById(R.id.item_foot_ranking_tv_city);
            tvStep = itemView.findViewById(R.id.item_foot_ranking_tv_step);
            ivLike = itemView.findViewById(R.id.item_foot_ranking_iv_like);
            tvLike = itemView.findViewById(R.id.item_foot_ranking_tv_likeNumber);
        }
    }

    /**
     * Like taps, through the listener type the ranking screens share.
     */
    private RouteRankingRvAdapter.OnItemClickListener<FootRankingItem> onItemClickListener;

    /**
     * The listener is read when the like icon is tapped, so it may be set after the data.
     */
    public void setOnItemClickListener(RouteRankingRvAdapter.OnItemClickListener<FootRankingItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
