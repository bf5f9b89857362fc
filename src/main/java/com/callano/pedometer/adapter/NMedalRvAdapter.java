/*
 * Lists the medals of one category from a caller-owned list given through setChangedData. Each
 * bind sets the image alpha and a two-line text of name and received state, loads the picture
 * through MedalDetailActivity.showPicture, and wires the whole cell to the adapter's own
 * OnItemClickListener. Nothing is drawn until setChangedData supplies a list, since getItemCount
 * counts null as zero.
 */
package com.callano.pedometer.adapter;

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
import com.callano.pedometer.activity.medal.MedalDetailActivity;
import com.callano.pedometer.entity.MedalItem;

import java.util.List;

/**
 * One medal category: each cell shows the medal, dimmed until it is received, its name and state.
 */
public class NMedalRvAdapter extends RecyclerView.Adapter<NMedalRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<MedalItem> medalItems;
    private OnItemClickListener<MedalItem> onItemClickListener;

    public NMedalRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference. Null is allowed and gives zero cells.
     */
    public void setChangedData(List<MedalItem> data) {
        this.medalItems = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<MedalItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_n_medal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MedalItem medalItem = medalItems.get(position);
        // Alpha and text are set on every bind, received or not, because recycled holders keep the
        // last medal's values. Example: a medal that is not received draws at 0.4; a received
        // medal bound later into the same holder goes back to 1.
        holder.ivMedal.setAlpha(medalItem.isReceived ? 1f : 0.4f);
        // The name goes on the first line and the received or not-received label on the second.
        holder.tvStatus.setText(medalItem.name + "\n" + (medalItem.isReceived ? "已获得" : "未获得"));
        MedalDetailActivity.showPicture(medalItem, holder.ivMedal);
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Taps are dropped while no listener is set.
                    onItemClickListener.onClickItem(medalItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return medalItems == null ? 0 : medalItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;
        public ImageView ivMedal;
        public TextView tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_n_medal_ll_parent);
            ivMedal = itemView.findViewById(R.id.item_n_medal_iv_medal);
            tvStatus = itemView.findViewById(R.id.item_n_medal_tv_status);
        }
    }

    /**
     * This is separate from RVAbstractAdapter's listener, and its method is onClickItem, not
     * onItemClick.
     */
    public interface OnItemClickListener<T> {
        void onClickItem(T item, int position);
    }
}
