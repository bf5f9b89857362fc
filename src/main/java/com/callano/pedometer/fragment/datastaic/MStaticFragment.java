/*
 * Gives WeekStaticFragment each day's kilometres from the record's step count. CalcUtils returns
 * text, which is parsed back to a double, and sums and averages show through
 * CalcUtils.getTwoPoint.
 */
package com.callano.pedometer.fragment.datastaic;

import com.callano.pedometer.utils.CalcUtils;
import com.daivd.chart.entity.StepRecordInfo;

/**
 * Statistics page of the week's distance, worked out from the steps.
 */
public class MStaticFragment extends WeekStaticFragment {

    @Override
    protected double valueOf(StepRecordInfo info) {
        return Double.parseDouble(CalcUtils.getDistanceByStep(info.stepNumber));
    }

    @Override
    protected String valueName() {
        return "距离";
    }

    @Override
    protected String unit() {
        return "公里";
    }

    @Override
    protected String format(double value) {
        return CalcUtils.getTwoPoint(value);
    }
}
