// Stand-in for the chart library's PointStyle (com.daivd.chart.data.style): a point's shape and the default point size in pixels.
package com.daivd.chart.data.style;

public class PointStyle {
    private static float defaultPointSize = 10;

    private int shape;

    public static void setDefaultPointSize(float size) {
        defaultPointSize = size;
    }

    public static float getDefaultPointSize() {
        return defaultPointSize;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }
}
