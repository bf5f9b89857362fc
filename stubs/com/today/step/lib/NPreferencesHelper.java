// Stand-in for the step counter library (com.today.step.lib): the library's stored values. It keeps
// the step service's count for the day and the server's count for today (the remote offset).
package com.today.step.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NPreferencesHelper {
    private static final String FILE = "today_step_lib";
    private static final String KEY_STEP_DATE = "step_date";
    private static final String KEY_STEP_BASE = "step_base";
    private static final String KEY_STEP_COUNT = "step_count";
    private static final String KEY_OFFSET_DATE = "remote_offset_date";
    private static final String KEY_OFFSET_STEP = "remote_offset_step";

    /** Value of getStepBase when no counter reading of the day has been taken. */
    static final long NO_BASE = Long.MIN_VALUE;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Today's local date, e.g. "2024-05-01". */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** Stores the server's count for today; the step service never reports less than this today. */
    public static void setRemoteTodayOffsetStep(Context context, int step) {
        prefs(context).edit()
                .putString(KEY_OFFSET_DATE, today())
                .putInt(KEY_OFFSET_STEP, step)
                .apply();
    }

    /** The server's count stored today, or 0 if it was stored on another day. */
    static int getRemoteTodayOffsetStep(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!today().equals(prefs.getString(KEY_OFFSET_DATE, null))) {
            return 0;
        }
        return prefs.getInt(KEY_OFFSET_STEP, 0);
    }

    /** Stores the service's count: its day, the counter reading that stands for zero steps, the steps. */
    static void saveTodayStep(Context context, String date, long base, int steps) {
        prefs(context).edit()
                .putString(KEY_STEP_DATE, date)
                .putLong(KEY_STEP_BASE, base)
                .putInt(KEY_STEP_COUNT, steps)
                .apply();
    }

    /** Day of the stored count, or null if none was stored. */
    static String getStepDate(Context context) {
        return prefs(context).getString(KEY_STEP_DATE, null);
    }

    static long getStepBase(Context context) {
        return prefs(context).getLong(KEY_STEP_BASE, NO_BASE);
    }

    static int getTodayStep(Context context) {
        return prefs(context).getInt(KEY_STEP_COUNT, 0);
    }
}
