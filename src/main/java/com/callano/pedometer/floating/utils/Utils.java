/*
 * Static helpers that convert dp values to pixels and read the default display's width and height
 * in pixels.
 */
package com.callano.pedometer.floating.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class Utils {
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static float dip2px(final float dipValue) {
        // Uses the system-wide display metrics rather than a context's, so no Context is needed;
        // for example, 8 dp at density 2.0 gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context mContext) {
        // The context must supply the window service; getScreenHeight repeats the same lookup and
        // reads heightPixels instead.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
