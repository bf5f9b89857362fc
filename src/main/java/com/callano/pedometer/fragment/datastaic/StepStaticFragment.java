/*
 * Uses each day's step count as it is; totals and averages are rounded to whole steps, so an
 * average of 4333.5 shows as 4334.
 */
package com.callano.pedometer.fragment.datastaic;

import com.daivd.chart.entity.StepRecordInfo;

/**
 * Statistics page of the week's steps.
 */
public class StepStaticFragment extends WeekStaticFragment {

    @Override
    protected double valueOf(StepRecordInfo info) {
        return info.stepNumber;
    }

    @Override
    protected String valueName() {
        return "步数";
    }

    @Override
    protected String unit() {
        return "步";
    }

    @Override
    protected String format(double value) {
        return String.valueOf(Math.round(value));
    }
}
