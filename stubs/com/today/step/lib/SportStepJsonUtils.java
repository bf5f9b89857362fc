// Stand-in for the step counter library (com.today.step.lib): step arithmetic.
package com.today.step.lib;

import java.util.Locale;

public class SportStepJsonUtils {
    /** Stride in metres, the same 0.6 m the app uses for its own distances. */
    private static final double STRIDE_M = 0.6;

    /** Kilometres walked, with two decimals and a dot, e.g. 2500 steps give "1.50". */
    public static String getDistanceByStep(long steps) {
        return String.format(Locale.ROOT, "%.2f", steps * STRIDE_M / 1000);
    }
}
