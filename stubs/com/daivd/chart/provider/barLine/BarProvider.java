// Stand-in for the chart library's bar provider (com.daivd.chart.provider): gaps between bars and around each label's group.
package com.daivd.chart.provider.barLine;

import com.daivd.chart.data.BarData;

public class BarProvider extends BarLineProvider<BarData> {
    private int categoryPadding;
    private int seriesPadding;

    public void setCategoryPadding(int categoryPadding) {
        this.categoryPadding = categoryPadding;
    }

    public int getCategoryPadding() {
        return categoryPadding;
    }

    public void setSeriesPadding(int seriesPadding) {
        this.seriesPadding = seriesPadding;
    }

    public int getSeriesPadding() {
        return seriesPadding;
    }
}
