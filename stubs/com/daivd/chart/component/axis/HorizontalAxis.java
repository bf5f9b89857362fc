// Stand-in for the chart library's HorizontalAxis (com.daivd.chart.component.axis): the label (x) axis.
package com.daivd.chart.component.axis;

public class HorizontalAxis extends BaseAxis {
    private boolean showFullValue;

    public void setShowFullValue(boolean showFullValue) {
        this.showFullValue = showFullValue;
    }
}
