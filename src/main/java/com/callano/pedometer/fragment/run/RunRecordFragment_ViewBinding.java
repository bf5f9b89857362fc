/*
 * Connects RunRecordFragment's annotated view fields and its click handler to views found under
 * the given root, and detaches them in unbind. Each field is looked up with
 * findRequiredViewAsType, which throws if the id is missing or the view has another type. Both
 * week buttons call onViewClicked through debouncing listeners, and those button views are kept so
 * that unbind can remove the listeners. After unbind the fragment's view fields are null, which is
 * why the fragment's network callbacks check mSrlView or barLineChart first.
 */
package com.callano.pedometer.fragment.run;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.daivd.chart.core.BarChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RunRecordFragment_ViewBinding implements Unbinder {
    private RunRecordFragment target;

    /**
     * The two week buttons, kept only so unbind can remove their click listeners.
     */
    private View view7f090594;
    private View view7f090596;

    public RunRecordFragment_ViewBinding(final RunRecordFragment target, View source) {
        this.target = target;

        View view;
        target.mSrlView = Utils.findRequiredViewAsType(source, R.id.frag_foot_record_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
        target.tvCalories = Utils.findRequiredViewAsType(source, R.id.frag_foot_record_tv_calories, "field 'tvCalories'", TextView.class);
        target.tvCumulativeNumber = Utils.findRequiredViewAsType(source, R.id.frag_foot_record_tv_cumulativeNumber, "field 'tvCumulativeNumber'", TextView.class);
        target.tvTotalKm = Utils.findRequiredViewAsType(source, R.id.frag_foot_record_tv_totalKm, "field 'tvTotalKm'", TextView.class);
        target.rvHistory = Utils.findRequiredViewAsType(source, R.id.frag_foot_record_rv_history, "field 'rvHistory'", RecyclerView.class);
        target.barLineChart = Utils.findRequiredViewAsType(source, R.id.frag_foot_record_barlinechart, "field 'barLineChart'", BarChart.class);
        view = Utils.findRequiredView(source, R.id.frag_foot_record_tv_upWeek, "method 'onViewClicked'");
        view7f090596 = view;
        // The debouncing base class guards against rapid repeated taps, so a quick double tap does
        // not move the week twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.frag_foot_record_tv_nextWeek, "method 'onViewClicked'");
        view7f090594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        RunRecordFragment target = this.target;
        // target is set to null on the first call, so a second unbind throws and unbind can run
        // only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSrlView = null;
        target.tvCalories = null;
        target.tvCumulativeNumber = null;
        target.tvTotalKm = null;
        target.rvHistory = null;
        target.barLineChart = null;

        view7f090596.setOnClickListener(null);
        view7f090596 = null;
        view7f090594.setOnClickListener(null);
        view7f090594 = null;
    }
}
