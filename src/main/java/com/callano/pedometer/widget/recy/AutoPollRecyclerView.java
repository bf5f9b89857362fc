package com.callano.pedometer.widget.recy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls itself slowly once start() is called (a ticker of messages), going back to
 * the top when it reaches the end. A finger on the list holds it; stop() ends the scrolling, and
 * so does leaving the window.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long TICK_MS = 16;

    private boolean running;
    private boolean touching;
    private final int step;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!touching) {
                if (canScrollVertically(1) || canScrollHorizontally(1)) {
                    scrollBy(step, step);
                } else {
                    scrollToPosition(0);
                }
            }
            postDelayed(this, TICK_MS);
        }
    };

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        step = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
    }

    /** Starts scrolling (again); calling it while it runs changes nothing. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        postDelayed(tick, TICK_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
