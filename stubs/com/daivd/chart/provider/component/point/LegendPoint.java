// Stand-in for the chart library's LegendPoint (com.daivd.chart.provider.component.point): the point drawn beside a legend entry.
package com.daivd.chart.provider.component.point;

public class LegendPoint extends Point {
}
