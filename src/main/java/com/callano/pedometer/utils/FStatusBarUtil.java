/*
 * Clears the status bar colour and, when a view is given, moves that view's content below the bar
 * by adding the bar's height to its top padding.
 */
package com.callano.pedometer.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/** Makes the status bar transparent; the given view, if any, is padded by the bar's height. */
public class FStatusBarUtil {

    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        if (needOffsetView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The height is added to the current top padding, so each call on the same view adds
            // it again; with no such dimen, 0 is added.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }
}
