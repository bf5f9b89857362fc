/*
 * Gives WeekStaticFragment each day's kilocalories from the record's step count. CalcUtils returns
 * text, which is parsed back to a double, and sums and averages show with one decimal.
 */
package com.callano.pedometer.fragment.datastaic;

import com.callano.pedometer.utils.CalcUtils;
import com.daivd.chart.entity.StepRecordInfo;

/**
 * Statistics page of the week's calories, worked out from the steps.
 */
public class CalorieStaticFragment extends WeekStaticFragment {

    @Override
    protected double valueOf(StepRecordInfo info) {
        return Double.parseDouble(CalcUtils.getCalorieByStep(info.stepNumber));
    }

    @Override
    protected String valueName() {
        return "热量";
    }

    @Override
    protected String unit() {
        return "千卡";
    }

    @Override
    protected String format(double value) {
        return oneDecimal(value);
    }
}
