/*
 * Binds top-level fitness courses into item_fitness_course rows for a RecyclerView. setChangedData
 * swaps in the list and redraws. Each bind loads the cover or falls back to the loading image,
 * fills title and description, and shows or hides the child-course count. It then attaches a fresh
 * click handler that hands the course and position to the listener stored by
 * setOnItemClickListener.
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
 * Fitness course list: cover, title and description per row, plus the number of child courses
 * when the course has any. A row tap is handed to the listener.
 */
public class FitnessCourseRvAdapter extends RecyclerView.Adapter<FitnessCourseRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<FitnessCourseItem> courseItems;

    public FitnessCourseRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list shows as empty.
     */
    public void setChangedData(List<FitnessCourseItem> courseItems) {
        this.courseItems = courseItems;
        // All visible rows are rebound, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FitnessCourseRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fitness_course, parent, false);
        return new FitnessCourseRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FitnessCourseRvAdapter.ViewHolder holder, final int position) {
        // The list is non-null here because RecyclerView binds only positions below getItemCount,
        // which returns zero for a null list.
        final FitnessCourseItem courseItem = courseItems.get(position);
        // An empty cover URL sets the loading image directly without a load request. A non-empty
        // one uses the same image as placeholder and error fallback.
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
        // Only a course with children shows their count.
        if (courseItem.childNumber != null && courseItem.childNumber > 0) {
            holder.tvChildNumber.setVisibility(View.VISIBLE);
            // childNumber is tested for null first because the > comparison unboxes it. For 3 the
            // text reads 共3个课程.
            holder.tvChildNumber.setText(new StringBuffer().append("共").append(courseItem.childNumber).append("个课程"));
        } else {
            // GONE is set explicitly because a recycled holder may still be visible from a course
            // that had children.
            holder.tvChildNumber.setVisibility(View.GONE);
        }
        // The click listener is recreated per bind, so a reused row reports the course it now
        // shows.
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
        // Returns zero while no list has been set, so no bind runs against a null list.
        return courseItems == null ? 0 : courseItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llParent;
        public ImageView ivImg;
        public TextView tvTitle;
        public TextView tvDes;
        public TextView tvChildNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_fitness_course_ll_parent);
            ivImg = itemView.findViewById(R.id.item_fitness_course_iv_img);
            tvTitle = itemView.findViewById(R.id.item_fitness_course_tv_title);
            tvDes = itemView.findViewById(R.id.item_fitness_course_tv_des);
            tvChildNumber = itemView.findViewById(R.id.item_fitness_course_tv_childNumber);
        }
    }

    private OnItemClickListener<FitnessCourseItem> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<FitnessCourseItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for row taps, with the course and its position at bind time.
     */
    public interface OnItemClickListener<T> {
        void onClickItem(T courseItem, int position);
    }
}
