// Stand-in for the chart library's column (series) base (com.daivd.chart.data): a named series of values with a unit and a colour.
package com.daivd.chart.data;

import java.util.List;

public class ColumnData {
    private final String name;
    private final String unit;
    private final int color;
    private final List<Double> chartValues;

    public ColumnData(String name, String unit, int color, List<Double> chartValues) {
        this.name = name;
        this.unit = unit;
        this.color = color;
        this.chartValues = chartValues;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public int getColor() {
        return color;
    }

    public List<Double> getChartValues() {
        return chartValues;
    }
}
