// Stand-in for the chart library's BubbleMarkView (com.daivd.chart.provider.component.mark): the bubble shown for a touched value.
package com.daivd.chart.provider.component.mark;

import android.content.Context;

public class BubbleMarkView<C> {
    private final Context context;

    public BubbleMarkView(Context context) {
        this.context = context;
    }
}
