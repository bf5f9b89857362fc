// Stand-in for the maker's helper library (cn.frank.androidlib): the tab indicator's dp-to-px helper.
package cn.frank.androidlib.widget.viewpagerindicator.buildins;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
