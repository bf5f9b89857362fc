// Stand-in for the maker's helper library (cn.frank.androidlib): a log wrapper.
package cn.frank.androidlib.utils.system;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
