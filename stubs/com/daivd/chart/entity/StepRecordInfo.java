// Stand-in for the chart library's StepRecordInfo (com.daivd.chart.entity): one day's step record as the back end sends it.
package com.daivd.chart.entity;

public class StepRecordInfo {
    public int stepNumber;
    public int dailyGoal;
    public String timeString;
}
