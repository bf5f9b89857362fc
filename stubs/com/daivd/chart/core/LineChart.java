// Stand-in for the chart library's LineChart (com.daivd.chart.core): draws each series as a line, with optional area fill and points.
package com.daivd.chart.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.daivd.chart.core.base.BarLineChart;
import com.daivd.chart.data.LineData;
import com.daivd.chart.data.style.PointStyle;
import com.daivd.chart.provider.barLine.LineProvider;

import java.util.List;

public class LineChart extends BarLineChart<LineProvider, LineData> {
    private int lineModel;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs, new LineProvider());
    }

    /**
     * The model is stored but drawColumns never reads it, so every series is drawn as straight
     * segments between points, whereas the library draws a smooth curve when the curve model is
     * set.
     */
    public void setLineModel(int lineModel) {
        this.lineModel = lineModel;
        invalidate();
    }

    @Override
    protected void drawColumns(Canvas canvas, List<LineData> columns, int count) {
        LineProvider provider = getProvider();
        float density = getResources().getDisplayMetrics().density;
        for (LineData line : columns) {
            List<Double> values = line.getChartValues();
            int n = Math.min(count, values.size());
            if (n == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                float x = slotLeft(i) + slotWidth / 2;
                float y = valueY(values.get(i));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (provider.isArea()) {
                Path area = new Path(path);
                area.lineTo(slotLeft(n - 1) + slotWidth / 2, chartBottom);
                area.lineTo(slotLeft(0) + slotWidth / 2, chartBottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getColor());
                paint.setAlpha(provider.getAreaAlpha());
                canvas.drawPath(area, paint);
            }
            paint.setColor(line.getColor());
            if (provider.isDrawLine()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                canvas.drawPath(path, paint);
            }
            if (provider.getPoint() != null) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    canvas.drawCircle(slotLeft(i) + slotWidth / 2, valueY(values.get(i)),
                            PointStyle.getDefaultPointSize() / 2, paint);
                }
            }
        }
    }
}
