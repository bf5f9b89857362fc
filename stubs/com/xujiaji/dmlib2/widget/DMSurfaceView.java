// Stand-in for the danmaku library (com.xujiaji.dmlib2): a plain frame that shows the last item view it was given.
package com.xujiaji.dmlib2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DMSurfaceView extends FrameLayout {
    private final Controller controller = new Controller();

    public DMSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Controller getController() {
        return controller;
    }

    /** Takes the items to show; nothing moves here, so pausing leaves the shown item as it is. */
    public class Controller {

        public void add(View item) {
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            removeAllViews();
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void pause() {
        }
    }
}
