// Stand-in for the chart library's OnClickColumnListener (com.daivd.chart.listener): told which column was tapped.
package com.daivd.chart.listener;

public interface OnClickColumnListener<C> {
    void onClickColumn(C c, int position);
}
