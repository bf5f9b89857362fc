// Stand-in for the chart library's DoubleDriCross (com.daivd.chart.provider.component.cross): the touch cross-hair and its line style.
package com.daivd.chart.provider.component.cross;

import com.daivd.chart.data.style.LineStyle;

public class DoubleDriCross<C> {
    private final LineStyle crossStyle = new LineStyle();

    public LineStyle getCrossStyle() {
        return crossStyle;
    }
}
