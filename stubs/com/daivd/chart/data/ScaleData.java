// Stand-in for the chart library's ScaleData (com.daivd.chart.data): how many intervals the value axis has.
package com.daivd.chart.data;

public class ScaleData {
    public int totalScale = 5;
}
