// Stand-in for the chart library's BarChart (com.daivd.chart.core): draws each label's values as side-by-side bars.
package com.daivd.chart.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.daivd.chart.core.base.BarLineChart;
import com.daivd.chart.data.BarData;
import com.daivd.chart.provider.barLine.BarProvider;

import java.util.List;

public class BarChart extends BarLineChart<BarProvider, BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs, new BarProvider());
    }

    /** No animation in the stand-in: the bars are simply redrawn. */
    public void startChartAnim(int duration) {
        invalidate();
    }

    @Override
    protected void drawColumns(Canvas canvas, List<BarData> columns, int count) {
        BarProvider provider = getProvider();
        int series = columns.size();
        if (series == 0) {
            return;
        }
        float group = Math.max(1, slotWidth - 2 * provider.getSeriesPadding());
        float gaps = provider.getCategoryPadding() * (series - 1);
        float barWidth = Math.max(1, (group - gaps) / series);
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < series; j++) {
            BarData bar = columns.get(j);
            paint.setColor(bar.getColor());
            List<Double> values = bar.getChartValues();
            for (int i = 0; i < Math.min(count, values.size()); i++) {
                float left = slotLeft(i) + (slotWidth - group) / 2 + j * (barWidth + provider.getCategoryPadding());
                canvas.drawRect(left, valueY(values.get(i)), left + barWidth, chartBottom, paint);
            }
        }
    }
}
