/*
 * Lists activities from a caller-owned list set through setChangedData, drawing each row from one
 * ActiveItem. The bind maps type to a kind title, writes the name, and loads the thumbnail through
 * showPicture. It then picks the sign-up label from addStatus. The row's parent layout passes taps
 * to the adapter's own OnItemClickListener with the item and position. The adapter only reads
 * items, so a changed addStatus shows only after the caller updates the item and calls
 * setChangedData again.
 */
package com.callano.pedometer.adapter.active;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.ActiveItem;

import java.util.List;

/**
 * Activity list on the find tab: each row shows the activity's picture and name, its kind (type 0
 * step, 1 running, else route) and whether the user has joined it (addStatus 1).
 */
public class ActiveIndexRvAdapter extends RecyclerView.Adapter<ActiveIndexRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<ActiveItem> activeItems;
    private OnItemClickListener<ActiveItem> onItemClickListener;

    public ActiveIndexRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference. Null is allowed and gives zero rows.
     */
    public void setChangedData(List<ActiveItem> data) {
        this.activeItems = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ActiveItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_index, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ActiveItem activeItem = activeItems.get(position);
        // Any type other than 0 or 1, negatives included, falls to the route title. For example,
        // type 2 and type -1 both show the route label.
        if (activeItem.type == 0) {
            holder.tvTitle.setText("行走活动");
        } else if (activeItem.type == 1) {
            holder.tvTitle.setText("跑步活动");
        } else {
            holder.tvTitle.setText("线路活动");
        }
        holder.tvName.setText(activeItem.name);
        showPicture(holder.ivImg, activeItem.thumbnail);
        // Only addStatus 1 counts as joined and shows the signed-up label. 0 or any other value
        // shows the go-sign-up label.
        holder.tvStatus.setText(activeItem.addStatus == 1 ? "已报名" : "去报名");
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Taps do nothing until a listener is set.
                    onItemClickListener.onClickItem(activeItem, position);
                }
            }
        });
    }

    /**
     * The activity's picture, or the loading placeholder when it has none or it fails to load.
     */
    static void showPicture(ImageView ivImg, String thumbnail) {
        // A null or empty thumbnail skips the loader. The placeholder is set directly, so a
        // recycled row does not keep the last activity's picture.
        if (!TextUtils.isEmpty(thumbnail)) {
            CommonImageLoader.getInstance()
                    .load(thumbnail)
                    .error(R.mipmap.image_loading_img)
                    .placeholder(R.mipmap.image_loading_img)
                    .into(ivImg);
        } else {
            ivImg.setImageResource(R.mipmap.image_loading_img);
        }
    }

    @Override
    public int getItemCount() {
        return activeItems == null ? 0 : activeItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;
        public ImageView ivImg;
        public TextView tvName;
        public TextView tvTitle;
        public TextView tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_active_index_ll_parent);
            ivImg = itemView.findViewById(R.id.item_active_index_iv_img);
            tvName = itemView.findViewById(R.id.item_active_index_tv_name);
            tvTitle = itemView.findViewById(R.id.item_active_index_tv_title);
            tvStatus = itemView.findViewById(R.id.item_active_index_tv_status);
        }
    }

    /**
     * This is the adapter's own listener type, with method onClickItem, and is distinct from the
     * other adapters' interfaces.
     */
    public interface OnItemClickListener<T> {
        void onClickItem(T entity, int position);
    }
}
