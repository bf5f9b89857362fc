// Stand-in for the maker's helper library (cn.frank.androidlib): screen measures.
package cn.frank.androidlib.utils.system;

import android.content.Context;

public class DisplayUtil {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
