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
import com.callano.pedometer.entity.SportRouteUserInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Ranking of the walkers on a virtual route, farthest first. The first three rows show a medal
 * image instead of a number; the distance (metres) is shown in kilometres, or in the unit given.
 */
public class RouteRankingRvAdapter extends RecyclerView.Adapter<RouteRankingRvAdapter.ViewHolder> {

    private final Context mContext;
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private final int unitMetres;
    private final String unit;
    private List<SportRouteUserInfo> rankingItems;

    public RouteRankingRvAdapter(Context context) {
        this(context, 1000, " 公里");
    }

    /** Distances in the given unit, such as 里 (500 m) on the route challenges. */
    public RouteRankingRvAdapter(Context context, int unitMetres, String unit) {
        mContext = context;
        this.unitMetres = unitMetres;
        this.unit = unit;
    }

    /**
     * Keeps the caller's list and redraws every row. A null list shows as empty.
     */
    public void setChangedData(List<SportRouteUserInfo> rankingItems) {
        this.rankingItems = rankingItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_route_ranking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SportRouteUserInfo item = rankingItems.get(position);
        // Both rank views get their visibility on every bind, because holders are recycled.
        if (position < 3) {
            holder.ivNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivNumber.setImageResource(position == 0 ? R.mipmap.icon_ranking_one
                    : position == 1 ? R.mipmap.icon_ranking_two : R.mipmap.icon_ranking_three);
        } else {
            holder.ivNumber.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.VISIBLE);
        }
        holder.tvNumber.setText(String.valueOf(position + 1));
        holder.tvName.setText(item.nickname);
        holder.tvKm.setText(decimalFormat.format(item.cumulateDistance / unitMetres) + unit);
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            CommonImageLoader.getInstance()
                    .load(item.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
    }

    @Override
    public int getItemCount() {
        return rankingItems == null ? 0 : rankingItems.size();
    }

    /**
     * Tap on a row's like button, shared by the ranking adapters of the step, run and ride screens.
     */
    public interface OnItemClickListener<T> {
        void onClickLike(T bean, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivNumber;
        final TextView tvNumber;
        final ImageView ivImg;
        final TextView tvName;
        final TextView tvKm;

        ViewHolder(View view) {
            super(view);
            ivNumber = view.findViewById(R.id.item_route_ranking_iv_number);
            tvNumber = view.findViewById(R.id.item_route_ranking_tv_number);
            ivImg = view.findViewById(R.id.item_route_ranking_iv_img);
            tvName = view.findViewById(R.id.item_route_ranking_tv_name);
            tvKm = view.findViewById(R.id.item_route_ranking_tv_km);
        }
    }
}
