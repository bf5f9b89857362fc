// Stand-in for the chart library's VerticalAxis (com.daivd.chart.component.axis): the value (y) axis with its range.
package com.daivd.chart.component.axis;

public class VerticalAxis extends BaseAxis {
    private double minValue;
    private double maxValue;

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }
}
