// Stand-in for the chart library's LineData (com.daivd.chart.data): one line series, with the step records it was made from.
package com.daivd.chart.data;

import com.daivd.chart.entity.StepRecordInfo;

import java.util.List;

public class LineData extends ColumnData {
    private List<StepRecordInfo> stepRecordInfos;

    public LineData(String name, String unit, int color, List<Double> chartValues) {
        super(name, unit, color, chartValues);
    }

    public void setStepRecordInfos(List<StepRecordInfo> stepRecordInfos) {
        this.stepRecordInfos = stepRecordInfos;
    }

    public List<StepRecordInfo> getStepRecordInfos() {
        return stepRecordInfos;
    }
}
