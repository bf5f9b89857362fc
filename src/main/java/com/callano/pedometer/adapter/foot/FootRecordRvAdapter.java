/*
 * Binds past run records into item_foot_record rows. Each bind formats the record's start time to
 * the minute, its distance in kilometres and its duration through MapUtils.formatseconds. It
 * prints the speed with two decimals and a km/h unit, then routes a row tap to the listener's
 * toShare. The two formatter fields are reused for every row, so binding creates no new
 * formatters.
 */
package com.callano.pedometer.adapter.foot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.foot.FootRecord;
import com.callano.pedometer.utils.foot.MapUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * History of past runs. Each row shows the start time, distance, duration and speed; a tap on the
 * row is handed to the listener's toShare.
 */
public class FootRecordRvAdapter extends RecyclerView.Adapter<FootRecordRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<FootRecord> footRecords;
    /**
     * Shared by distance and speed. The pattern 0.00 keeps two decimals, so 5 prints 5.00.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Formats in the device's default time zone, with Locale.CHINA fixing the digits and symbols.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public FootRecordRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list shows as empty.
     */
    public void setChangedData(List<FootRecord> footRecords) {
        this.footRecords = footRecords;
        // All visible rows are rebound, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FootRecordRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot_record, parent, false);
        return new FootRecordRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FootRecordRvAdapter.ViewHolder holder, final int position) {
        // The list is non-null here because RecyclerView binds only positions below getItemCount,
        // which is zero for a null list.
        final FootRecord record = footRecords.get(position);
        // startTime is read as epoch milliseconds, which is what the Date constructor expects.
        holder.tvDate.setText(dateFormat.format(new Date(record.startTime)));
        // distance is in metres, shown in kilometres with two decimals.
        holder.tvKm.setText(decimalFormat.format(record.distance / 1000.0));
        // The stored duration is passed unchanged to MapUtils.formatseconds, which builds the
        // displayed time text.
        holder.tvTime.setText(MapUtils.formatseconds(record.duration));
        // Speed is printed as stored, with no unit conversion, so 9.5 becomes 9.50公里/小时.
        holder.tvSpeed.setText(new StringBuffer().append(decimalFormat.format(record.speed)).append("公里/小时"));
        // The listener is recreated per bind, so a recycled row passes its current record and
        // position to toShare.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.toShare(record, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until a list is set, so no bind runs against a null list.
        return footRecords == null ? 0 : footRecords.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llParent;
        public TextView tvDate;
        public TextView tvKm;
        public TextView tvTime;
        public TextView tvSpeed;

        public ViewHolder(View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.item_foot_record_ll_parent);
            tvDate = itemView.findViewById(R.id.item_foot_record_tv_date);
            tvKm = itemView.findViewById(R.id.item_foot_record_tv_km);
            tvTime = itemView.findViewById(R.id.item_foot_record_tv_time);
            tvSpeed = itemView.findViewById(R.id.item_foot_record_tv_speed);
        }
    }

    private OnItemClickListener<FootRecord> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<FootRecord> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives row taps with the record and its bind-time position.
     */
    public interface OnItemClickListener<T> {
        void toShare(T record, int position);
    }
}
