// Stand-in for the chart library's ChartData (com.daivd.chart.data): a chart's name, x labels, series and scale settings.
package com.daivd.chart.data;

import java.util.List;

public class ChartData<C extends ColumnData> {
    private final String chartName;
    private final List<String> labels;
    private final List<C> columns;
    private ScaleData scaleData = new ScaleData();

    public ChartData(String chartName, List<String> labels, List<C> columns) {
        this.chartName = chartName;
        this.labels = labels;
        this.columns = columns;
    }

    public String getChartName() {
        return chartName;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<C> getColumns() {
        return columns;
    }

    public ScaleData getScaleData() {
        return scaleData;
    }

    public void setScaleData(ScaleData scaleData) {
        this.scaleData = scaleData;
    }
}
