// Stand-in for the chart library's Point (com.daivd.chart.provider.component.point): how data points are marked.
package com.daivd.chart.provider.component.point;

import android.content.Context;

import com.daivd.chart.data.style.PointStyle;

public class Point {
    private final PointStyle pointStyle = new PointStyle();
    private Context context;

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
