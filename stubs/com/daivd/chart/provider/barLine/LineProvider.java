// Stand-in for the chart library's line provider (com.daivd.chart.provider): line, area and point settings.
package com.daivd.chart.provider.barLine;

import com.daivd.chart.data.LineData;
import com.daivd.chart.provider.component.point.Point;

public class LineProvider extends BarLineProvider<LineData> {
    private int areaAlpha = 125;
    private boolean area;
    private boolean drawLine = true;
    private Point point;

    public void setAreaAlpha(int areaAlpha) {
        this.areaAlpha = areaAlpha;
    }

    public int getAreaAlpha() {
        return areaAlpha;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    public boolean isArea() {
        return area;
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    public boolean isDrawLine() {
        return drawLine;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
