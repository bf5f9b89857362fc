package com.callano.pedometer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own name for the pager whose swiping can be switched off with setNoScroll(true);
 * pages then change only through setCurrentItem.
 */
public class NoScrollViewPager extends cn.frank.androidlib.widget.NoScrollViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
