// Stand-in for the chart library's DensityUtils (com.daivd.chart.utils): dp to pixels.
package com.daivd.chart.utils;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
