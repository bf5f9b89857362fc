/*
 * Shows the child courses of a fitness course as RecyclerView rows built from
 * item_fitness_course_child. setChangedData swaps in the list and redraws. Each bind loads the
 * cover through CommonImageLoader, or sets the loading image directly when the cover URL is empty,
 * then fills title and description. It also wires the row to the listener stored by
 * setOnItemClickListener. That listener is read at tap time, so it can be set before or after the
 * data.
 */
package com.callano.pedometer.adapter.fitness;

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
import com.callano.pedometer.entity.fitness.FitnessCourseItem;

import java.util.List;

/**
 * Child courses of one fitness course: cover, title and description per row. A row tap is
 * handed to the listener.
 */
public class FitnessCourseChildRvAdapter extends RecyclerView.Adapter<FitnessCourseChildRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<FitnessCourseItem> courseItems;

    public FitnessCourseChildRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list shows as empty.
     */
    public void setChangedData(List<FitnessCourseItem> courseItems) {
        this.courseItems = courseItems;
        // Every visible row is rebound, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FitnessCourseChildRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fitness_course_child, parent, false);
        return new FitnessCourseChildRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FitnessCourseChildRvAdapter.ViewHolder holder, final int position) {
        // The list is non-null here because RecyclerView binds only positions below getItemCount,
        // which is zero for a null list.
        final FitnessCourseItem courseItem = courseItems.get(position);
        // An empty or null cover skips the loader and sets the loading image at once. Otherwise
        // that same image serves as placeholder and error image, so the row shows either this
        // course's cover or the loading image.
        if (!TextUtils.isEmpty(courseItem.coverImg)) {
            CommonImageLoader.getInstance()
                    .load(courseItem.coverImg)
                    .error(R.mipmap.image_loading_img)
                    .placeholder(R.mipmap.image_loading_img)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.image_loading_img);
        }
        holder.tvTitle.setText(courseItem.title);
        holder.tvDes.setText(courseItem.des);
        // The click listener is replaced on each bind, so a recycled row reports its current
        // course and position.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(courseItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, which also stops onBindViewHolder from being called before data
        // arrives.
        return courseItems == null ? 0 : courseItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llParent;
        public ImageView ivImg;
        public TextView tvTitle;
        public TextView tvDes;

        public ViewHolder(View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_fitness_course_child_ll_parent);
            ivImg = itemView.findViewById(R.id.item_fitness_course_child_iv_img);
            tvTitle = itemView.findViewById(R.id.item_fitness_course_child_tv_title);
            tvDes = itemView.findViewById(R.id.item_fitness_course_child_tv_des);
        }
    }

    private OnItemClickListener<FitnessCourseItem> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<FitnessCourseItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for row taps, with the course and the position it had when the row was bound.
     */
    public interface OnItemClickListener<T> {
        void onClickItem(T courseItem, int position);
    }
}
