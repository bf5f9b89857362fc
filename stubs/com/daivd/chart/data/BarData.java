// Stand-in for the chart library's BarData (com.daivd.chart.data): one bar series.
package com.daivd.chart.data;

import java.util.List;

public class BarData extends ColumnData {
    public BarData(String name, String unit, int color, List<Double> chartValues) {
        super(name, unit, color, chartValues);
    }
}
