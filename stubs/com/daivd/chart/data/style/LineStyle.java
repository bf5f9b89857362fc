// Stand-in for the chart library's LineStyle (com.daivd.chart.data.style): line width, colour and path effect.
package com.daivd.chart.data.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PathEffect;

public class LineStyle {
    private float width = 1;
    private int color = Color.GRAY;
    private PathEffect effect;

    public LineStyle setWidth(Context context, float dp) {
        this.width = dp * context.getResources().getDisplayMetrics().density;
        return this;
    }

    public LineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public LineStyle setEffect(PathEffect effect) {
        this.effect = effect;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public PathEffect getEffect() {
        return effect;
    }
}
