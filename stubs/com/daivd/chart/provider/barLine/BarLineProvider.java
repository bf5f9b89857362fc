// Stand-in for the chart library's bar/line provider base (com.daivd.chart.provider): cross-hair and mark settings.
package com.daivd.chart.provider.barLine;

import com.daivd.chart.provider.component.cross.DoubleDriCross;
import com.daivd.chart.provider.component.mark.BubbleMarkView;

/**
 * Stores these settings unread, unlike the library, which draws cross-hair and bubble.
 */
public class BarLineProvider<C> {
    private DoubleDriCross<C> cross;
    private boolean openCross;
    private boolean openMark;
    private BubbleMarkView<C> markView;

    public void setCross(DoubleDriCross<C> cross) {
        this.cross = cross;
    }

    public void setOpenCross(boolean openCross) {
        this.openCross = openCross;
    }

    public void setOpenMark(boolean openMark) {
        this.openMark = openMark;
    }

    public void setMarkView(BubbleMarkView<C> markView) {
        this.markView = markView;
    }
}
