/*
 * Shows a ranking of users by how many route laps they have finished, with one RecyclerView row
 * per entry. setChangedData swaps in a new list and rebinds every row, and the count stays 0 until
 * a list is set, so no binding happens before then. onBindViewHolder fills each row with the
 * following: a medal or rank number, a shortened nickname, the location, the lap count, the avatar
 * and the like state. Tapping the avatar opens UserInfoActivity through the stored context.
 * Tapping the like icon is passed to the listener set by setOnItemClickListener, and is ignored
 * while no listener is set.
 */
package com.callano.pedometer.adapter.run;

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
import com.callano.pedometer.entity.foot.RunRouteFinishRankingItem;

import java.util.List;

public class RunCircleRankingRvAdapter extends RecyclerView.Adapter<RunCircleRankingRvAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, and null until setChangedData is first called.
     */
    private List<RunRouteFinishRankingItem> rankingItems;
    /**
     * Used only to start UserInfoActivity from an avatar tap; rows are inflated with the parent's
     * context instead.
     */
    private Context mContext;

    public RunCircleRankingRvAdapter(Context context){
        mContext = context;
    }

    /**
     * Replaces the whole list and refreshes every visible row; passing null makes the list show no
     * rows.
     */
    public void setChangedData(List<RunRouteFinishRankingItem> rankingItems) {
        this.rankingItems = rankingItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RunCircleRankingRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's root layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_run_circle_ranking, parent, false);
        return new RunCircleRankingRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RunCircleRankingRvAdapter.ViewHolder holder, final int position) {
        final RunRouteFinishRankingItem footRankingItem = rankingItems.get(position);
        // The first three positions show a medal image and hide the number text, and positions
        // from 3 on do the opposite. Each branch sets both visibilities because holders are
        // recycled, so a row reused from a top spot must drop its medal.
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
        // The team badge appears only when teamId is non-empty; it is set on every bind so a
        // recycled row does not keep an earlier user's badge.
        holder.tvTeamHead.setVisibility(TextUtils.isEmpty(footRankingItem.teamId) ? View.GONE : View.VISIBLE);
        // The rank is 1-based, so position 3 shows "4". It is set even when the number text is
        // hidden.
        holder.tvNumber.setText(String.valueOf(position + 1));
        String nickName = footRankingItem.nickName;
        // Names longer than six characters keep their first six and get "...", so an
        // eight-character name becomes nine characters on screen; a name of exactly six is left as
        // is.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 6) {
            nickName = new StringBuffer().append(nickName.substring(0, 6)).append("...").toString();
        }
        holder.tvName.setText(nickName);

        // The province and its space go in only when province is non-empty, so an empty or
        // missing province gives just the city with no leading space; a missing city adds nothing.
        StringBuffer sBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(footRankingItem.province)) {
            sBuffer.append(footRankingItem.province);
            sBuffer.append(" ");
        }
        sBuffer.append(TextUtils.isEmpty(footRankingItem.city) ? "" : footRankingItem.city);
        holder.tvCity.setText(sBuffer.toString());

        StringBuffer finishCountText = new StringBuffer();
        // The count is appended as is, so a finishCount of 3 shows "3圈".
        finishCountText.append(footRankingItem.finishCount).append("圈");
        holder.tvStep.setText(finishCountText.toString());
        // With a URL, the loader shows the default head while loading and on failure. Without one,
        // the default is set directly so a recycled row does not keep the previous avatar.
        if (!TextUtils.isEmpty(footRankingItem.headImg)) {
            CommonImageLoader.getInstance()
                    .load(footRankingItem.headImg)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        // A new listener is set on each bind so it captures this row's item rather than the one
        // the holder showed before.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActivity(mContext, String.valueOf(footRankingItem.userId));
            }
        });
        //设置点赞
        holder.tvLike.setText(String.valueOf(footRankingItem.likeCount));
        // Only isLike == 1 counts as liked. The same flag drives both the text and the icon so
        // their selected-state drawables match.
        holder.tvLike.setSelected(footRankingItem.isLike == 1);
        holder.ivLike.setSelected(footRankingItem.isLike == 1);
        // The adapter does not change likeCount or isLike itself; the listener gets the item and
        // the position it was bound at and must update the data and refresh the list.
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickLike(footRankingItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from being called before
        // setChangedData.
        return rankingItems == null ? 0 : rankingItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivNumber;
        public TextView tvNumber;
        public ImageView ivImg;
        public TextView tvName;
        public TextView tvTeamHead;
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
            tvTeamHead = itemView.findViewById(R.id.item_foot_ranking_tv_teamHead);
            ivLike = itemView.findViewById(R.id.item_foot_ranking_iv_like);
            tvLike = itemView.findViewById(R.id.item_foot_ranking_tv_likeNumber);
        }
    }

    /**
     * item Click
     */
    private OnItemClickListener<RunRouteFinishRankingItem> onItemClickListener;

    /**
     * May be null, in which case like taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener<RunRouteFinishRankingItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onClickLike(T rankingItem, int position);
    }
}
