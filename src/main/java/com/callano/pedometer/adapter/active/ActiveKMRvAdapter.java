/*
 * Binds a list of ActiveItem rows into item_active_km views for a RecyclerView. The host passes
 * the list to setChangedData and a listener to setOnItemClickListener. Each bind reads the item at
 * its position and fills in the name, picture and status. It then attaches a fresh click handler
 * to the row, which forwards the item and position to the listener if one is set.
 */
package com.callano.pedometer.adapter.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.ActiveItem;

import java.util.List;

/**
 * Running (km) activities on the find tab: each row shows the activity's picture and name and
 * whether the user has joined (addStatus 1).
 */
public class ActiveKMRvAdapter extends RecyclerView.Adapter<ActiveKMRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<ActiveItem> activeItems;
    private OnItemClickListener<ActiveItem> onItemClickListener;

    public ActiveKMRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference. Null is allowed and gives zero rows.
     */
    public void setChangedData(List<ActiveItem> data) {
        this.activeItems = data;
        // notifyDataSetChanged rebinds every visible row, since no per-item change is computed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ActiveItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_km, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The list is non-null here because RecyclerView binds only positions below getItemCount,
        // and getItemCount returns zero for a null list.
        final ActiveItem activeItem = activeItems.get(position);
        holder.tvName.setText(activeItem.name);
        ActiveIndexRvAdapter.showPicture(holder.ivImg, activeItem.thumbnail);
        // Any addStatus other than 1, including 0, shows the sign-up prompt instead of the joined
        // label.
        holder.tvStatus.setText(activeItem.addStatus == 1 ? "已报名" : "去报名");
        // A new listener is set on every bind, so a recycled row reports the item it shows now,
        // not the one it was first bound to.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(activeItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return activeItems == null ? 0 : activeItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;
        public ImageView ivImg;
        public TextView tvName;
        public TextView tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_active_km_ll_parent);
            ivImg = itemView.findViewById(R.id.item_active_km_iv_img);
            tvName = itemView.findViewById(R.id.item_active_km_tv_name);
            tvStatus = itemView.findViewById(R.id.item_active_km_tv_status);
        }
    }

    /**
     * Callback for row taps, with the item and the adapter position captured when the row was
     * bound.
     */
    public interface OnItemClickListener<T> {
        void onClickItem(T entity, int position);
    }
}
