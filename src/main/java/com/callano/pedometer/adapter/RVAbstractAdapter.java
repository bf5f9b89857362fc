/*
 * Holds the caller's list reference and a row click listener for subclasses that inflate and bind
 * the rows. setList and refreshData both replace that reference and redraw every row, so changes
 * the caller makes to its list show only after one of them is called.
 */
package com.callano.pedometer.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base list adapter: keeps the caller's list reference and an item click listener. Subclasses
 * inflate and bind the rows.
 */
public abstract class RVAbstractAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected List<T> mList;
    protected OnItemClickListener<T> onItemClickListener;

    public RVAbstractAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void refreshData(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any list is set.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }
}
