/*
 * Reads screen sizes from the context's display metrics, either in pixels or converted to dp by
 * dividing by the density.
 */
package com.callano.pedometer.config;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes for the ad slots. */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    /**
     * For example, 1080 px at density 3.0 gives 360 dp.
     */
    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
