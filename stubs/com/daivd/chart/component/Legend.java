// Stand-in for the chart library's legend (com.daivd.chart.component): whether it shows, its point and its share of the view.
package com.daivd.chart.component;

import com.daivd.chart.provider.component.point.LegendPoint;
import com.daivd.chart.provider.component.point.Point;

public class Legend {
    private final LegendPoint point = new LegendPoint();
    private boolean display = true;
    private float percent;

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public Point getPoint() {
        return point;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
