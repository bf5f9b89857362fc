// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): dp/px conversion with the system display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * density() + 0.5f);
    }

    public static float px2dp(int pxValue) {
        return pxValue / density();
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
