// Stand-in for the maker's helper library (cn.frank.androidlib): a short toast in the middle of the screen.
package cn.frank.androidlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Context appContext;

    /** The application calls this once at start; until then toasts are only logged. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showMidleToast(final String message) {
        if (appContext == null) {
            Log.w("ToastUtil", "not initialised, toast dropped: " + message);
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showMidleToast(message));
            return;
        }
        Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
