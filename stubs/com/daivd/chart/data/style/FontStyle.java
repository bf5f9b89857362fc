// Stand-in for the chart library's FontStyle (com.daivd.chart.data.style): text size in sp, a colour resource id and a padding.
package com.daivd.chart.data.style;

import android.content.Context;

public class FontStyle {
    private static int defaultTextSpSize = 12;

    private final int textSpSize;
    private final int colorRes;
    private int padding;

    public FontStyle(Context context, int textSpSize, int colorRes) {
        this.textSpSize = textSpSize;
        this.colorRes = colorRes;
    }

    public static void setDefaultTextSpSize(Context context, int spSize) {
        defaultTextSpSize = spSize;
    }

    public static int getDefaultTextSpSize() {
        return defaultTextSpSize;
    }

    public int getTextSpSize() {
        return textSpSize;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
