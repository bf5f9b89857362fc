package com.callano.pedometer.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** The 3-2-1 countdown shown before a run or ride starts. */
public class CountTimerUtil {

    private static final int FROM = 3;
    private static final long TICK_MS = 1000;

    /** Told when the countdown starts, at each next number, and when it is over. */
    public interface AnimationState {
        void start();

        void repeat();

        void end();
    }

    /**
     * Counts down 3, 2, 1 on the text view, one number a second, each number popping in; calls
     * start at "3", repeat at "2" and "1", and end a second after "1".
     */
    public static void start(final TextView textView, final AnimationState state) {
        final Handler handler = new Handler(Looper.getMainLooper());
        show(textView, FROM);
        state.start();
        handler.postDelayed(new Runnable() {
            private int number = FROM;

            @Override
            public void run() {
                number--;
                if (number > 0) {
                    show(textView, number);
                    state.repeat();
                    handler.postDelayed(this, TICK_MS);
                } else {
                    state.end();
                }
            }
        }, TICK_MS);
    }

    private static void show(TextView textView, int number) {
        textView.setText(String.valueOf(number));
        textView.setScaleX(1.6f);
        textView.setScaleY(1.6f);
        textView.setAlpha(0.4f);
        textView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(TICK_MS / 2).start();
    }
}
