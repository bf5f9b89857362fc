// Stand-in for the maker's helper library (cn.frank.androidlib): lays the window under a see-through status bar.
package cn.frank.androidlib.utils;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarHelper {

    /** Content is drawn under the status bar, which is tinted black at the given alpha (0 to 1). */
    public static void immersiveStatusBar1(Window window, float alpha) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        window.setStatusBarColor(Color.argb(a, 0, 0, 0));
    }
}
