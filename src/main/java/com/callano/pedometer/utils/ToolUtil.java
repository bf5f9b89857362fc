package com.callano.pedometer.utils;

import java.util.Locale;

/** Number and day texts for the route challenge screen. */
public class ToolUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** A number rounded to a whole number, e.g. 12.6 → "13". */
    public static String getZeroPointText(double value) {
        return String.format(Locale.US, "%.0f", value);
    }

    /** A number with two decimals, e.g. 3 → "3.00". */
    public static String getTwoPointText(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The whole days in a span of milliseconds, e.g. 2.5 days → "2". */
    public static String getDay(long millis) {
        return String.valueOf(millis / DAY_MS);
    }
}
