/*
 * Shows sport routes as a list of cards, each with a medal image, the participant count, the full
 * distance in metres, a title and details. A marker is shown only for routes whose lockStatus is
 * 2. setChangedData supplies the list and triggers a full rebind. Taps on the "change" view and on
 * the whole card go to two separate callbacks of the listener set by setOnItemClickListener.
 */
package com.callano.pedometer.adapter.run;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.SportRouteItem;

import java.util.List;

public class RunRouteRvAdapter extends RecyclerView.Adapter<RunRouteRvAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference and null until setChangedData, during which the adapter reports no rows.
     */
    private List<SportRouteItem> sportRouteItems;

    public RunRouteRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list and rebinds all visible rows; null empties the list.
     */
    public void setChangedData(List<SportRouteItem> sportRouteItems) {
        this.sportRouteItems = sportRouteItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RunRouteRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_run_route_list, parent, false);
        return new RunRouteRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RunRouteRvAdapter.ViewHolder holder, final int position) {
        final SportRouteItem sportRouteItem = sportRouteItems.get(position);
        // When the URL is set, the loading image serves as both placeholder and error image. An
        // empty URL uses a different default drawable, set directly so a recycled card does not
        // keep an old image.
        if (!TextUtils.isEmpty(sportRouteItem.medalImg)) {
            CommonImageLoader.getInstance()
                    .load(sportRouteItem.medalImg)
                    .error(R.mipmap.image_loading_img)
                    .placeholder(R.mipmap.image_loading_img)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.header_default_ic);
        }
        StringBuffer peopleBuffer = new StringBuffer();
        // For example, a cumulativePartNum of 120 shows "120人参与".
        peopleBuffer.append(sportRouteItem.cumulativePartNum).append("人参与");
        holder.tvAddNumber.setText(peopleBuffer.toString());
        StringBuffer liChengBuffer = new StringBuffer();
        // mileage is multiplied by the double 1000.0, so the text always has a decimal part: a
        // mileage of 2 shows "全程2000.0米" and a mileage of 1.5 shows "全程1500.0米".
        liChengBuffer.append("全程").append(sportRouteItem.mileage * 1000.0).append("米");
        holder.tvLiCheng.setText(liChengBuffer.toString());
        holder.tvTitle.setText(sportRouteItem.title);
        holder.tvDes.setText(sportRouteItem.details);

        // Only lockStatus 2 shows the marker and every other value hides it; both branches are
        // needed because holders are recycled.
        if (sportRouteItem.lockStatus == 2) {
            holder.tvCur.setVisibility(View.VISIBLE);
        } else {
            holder.tvCur.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind so they capture this card's route and position.
        holder.tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickChange(sportRouteItem, position);
                }
            }
        });
        // A tap on the card goes to onClickItem, while a tap on the change view goes to
        // onClickChange; nothing happens while no listener is set.
        holder.flParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(sportRouteItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return sportRouteItems == null ? 0 : sportRouteItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout flParent;
        public ImageView ivImg;
        public TextView tvAddNumber;
        public TextView tvLiCheng;
        public TextView tvTitle;
        public TextView tvDes;
        public TextView tvCur;
        public TextView tvChange;

        public ViewHolder(View itemView) {
            super(itemView);
            flParent = itemView.findViewById(R.id.item_run_route_rl_route);
            ivImg = itemView.findViewById(R.id.item_run_route_iv_routeImg);
            tvAddNumber = itemView.findViewById(R.id.item_run_route_tv_people);
            tvLiCheng = itemView.findViewById(R.id.item_run_route_tv_licheng);
            tvTitle = itemView.findViewById(R.id.item_run_route_tv_title);
            tvDes = itemView.findViewById(R.id.item_run_route_tv_des);
            tvCur = itemView.findViewById(R.id.item_run_route_tv_cur);
            tvChange = itemView.findViewById(R.id.item_run_route_tv_change);
        }
    }

    /**
     * item Click
     */
    private OnItemClickListener<SportRouteItem> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<SportRouteItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The callback receives the bound item and the adapter position it was bound at.
     */
    public interface OnItemClickListener<T> {
        void onClickChange(T sportRouteItem, int position);

        void onClickItem(T sportRouteItem, int position);
    }
}
