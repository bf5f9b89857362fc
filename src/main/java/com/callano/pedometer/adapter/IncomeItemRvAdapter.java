/*
 * Backs a RecyclerView of income records with a list the caller owns. The constructor and
 * updateData only store its reference, and getItemCount reads its size, treating null as empty.
 * Each bound row wires a click on its parent layout to the optional CommonItemClickListener, which
 * receives the record and its position. Binding sets no text or images, so a row shows only what
 * its layout holds.
 */
package com.callano.pedometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.IncomeRecordInfo;

import java.util.List;

/**
 * Income record list: one row per record, a row tap goes to the CommonItemClickListener.
 */
public class IncomeItemRvAdapter extends RecyclerView.Adapter<IncomeItemRvAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * This is held by reference and not copied, so the caller's changes to this list show only
     * after a notify, as updateData does.
     */
    private List<IncomeRecordInfo> incomeRecordInfos;
    private CommonItemClickListener<IncomeRecordInfo> commonItemClickListener;

    public IncomeItemRvAdapter(Context context, List<IncomeRecordInfo> data) {
        this.mContext = context;
        this.incomeRecordInfos = data;
    }

    public void setCommonItemClickListener(CommonItemClickListener<IncomeRecordInfo> listener) {
        this.commonItemClickListener = listener;
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void updateData(List<IncomeRecordInfo> data) {
        this.incomeRecordInfos = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The click listener is set again on every bind because holders are recycled; the record
        // and position captured here belong to this bind.
        final IncomeRecordInfo info = incomeRecordInfos.get(position);
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (commonItemClickListener != null) {
                    commonItemClickListener.onItemClick(info, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return incomeRecordInfos == null ? 0 : incomeRecordInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_income_record_ll_parent);
        }
    }
}
