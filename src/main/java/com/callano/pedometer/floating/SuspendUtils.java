package com.callano.pedometer.floating;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The floating window's permission. */
public class SuspendUtils {

    /** Whether the app may draw over other apps (always so before Android 6). */
    public static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
