package com.callano.pedometer.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast, shown in the middle of the screen. Callers pass true after something worked
 * (a short toast) and false with an error or a refusal, which stays on screen longer so the reason
 * can be read. An empty message (e.g. an exception without one) shows nothing.
 */
public class CustomerToast {

    private CustomerToast() {
    }

    public static void showToast(Context context, final String message, final boolean success) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(appContext, message, success);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(appContext, message, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
