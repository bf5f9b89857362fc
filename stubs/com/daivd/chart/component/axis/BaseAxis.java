// Stand-in for the chart library's axis base (com.daivd.chart.component.axis): side, grid, axis line and their styles.
package com.daivd.chart.component.axis;

import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.data.style.LineStyle;

public class BaseAxis {
    private int axisDirection;
    private boolean drawGrid;
    private boolean showAxisLine = true;
    private FontStyle scaleStyle;
    private final LineStyle axisStyle = new LineStyle();
    private final LineStyle gridStyle = new LineStyle();

    public void setAxisDirection(int axisDirection) {
        this.axisDirection = axisDirection;
    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    public void setShowAxisLine(boolean showAxisLine) {
        this.showAxisLine = showAxisLine;
    }

    public void setScaleStyle(FontStyle scaleStyle) {
        this.scaleStyle = scaleStyle;
    }

    public FontStyle getScaleStyle() {
        return scaleStyle;
    }

    public LineStyle getAxisStyle() {
        return axisStyle;
    }

    public LineStyle getGridStyle() {
        return gridStyle;
    }
}
