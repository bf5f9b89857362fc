// Stand-in for the chart library's bar/line chart base view (com.daivd.chart.core.base): keeps the data, axes and settings, draws grid and labels.
package com.daivd.chart.core.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daivd.chart.component.Legend;
import com.daivd.chart.component.axis.HorizontalAxis;
import com.daivd.chart.component.axis.VerticalAxis;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.ColumnData;
import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.data.style.LineStyle;
import com.daivd.chart.listener.OnClickColumnListener;

import java.util.List;

public abstract class BarLineChart<P, C extends ColumnData> extends View {
    private final P provider;
    private final Legend legend = new Legend();
    private final VerticalAxis leftVerticalAxis = new VerticalAxis();
    private final HorizontalAxis horizontalAxis = new HorizontalAxis();
    private ChartData<C> chartData;
    private OnClickColumnListener<C> onClickColumnListener;
    private boolean zoom;
    private boolean showChartName = true;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Plot area and value range, worked out at the start of each onDraw.
    protected float chartLeft;
    protected float chartTop;
    protected float chartBottom;
    protected float slotWidth;
    private double minValue;
    private double maxValue;

    protected BarLineChart(Context context, AttributeSet attrs, P provider) {
        super(context, attrs);
        this.provider = provider;
    }

    public P getProvider() {
        return provider;
    }

    public Legend getLegend() {
        return legend;
    }

    public VerticalAxis getLeftVerticalAxis() {
        return leftVerticalAxis;
    }

    public HorizontalAxis getHorizontalAxis() {
        return horizontalAxis;
    }

    public void setChartData(ChartData<C> chartData) {
        this.chartData = chartData;
        invalidate();
    }

    public ChartData<C> getChartData() {
        return chartData;
    }

    public void setOnClickColumnListener(OnClickColumnListener<C> onClickColumnListener) {
        this.onClickColumnListener = onClickColumnListener;
    }

    public OnClickColumnListener<C> getOnClickColumnListener() {
        return onClickColumnListener;
    }

    /**
     * The flag is only stored: this stub has no pinch or drag handling, unlike the library, which
     * lets a chart with zoom turned on be scaled by gesture.
     */
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    /**
     * Only stored: onDraw never draws a chart name, whereas the library shows the chart data's
     * name with the chart when this is on.
     */
    public void setShowChartName(boolean showChartName) {
        this.showChartName = showChartName;
    }

    /** Draws one chart's series into the plot area; helpers below give positions. */
    protected abstract void drawColumns(Canvas canvas, List<C> columns, int count);

    protected float slotLeft(int index) {
        return chartLeft + slotWidth * index;
    }

    protected float valueY(double value) {
        double fraction = (value - minValue) / (maxValue - minValue);
        fraction = Math.max(0, Math.min(1, fraction));
        return (float) (chartBottom - fraction * (chartBottom - chartTop));
    }

    private int labelCount() {
        int count = chartData.getLabels() == null ? 0 : chartData.getLabels().size();
        for (C column : chartData.getColumns()) {
            count = Math.max(count, column.getChartValues().size());
        }
        return count;
    }

    /**
     * Unlike the library, this draws no legend, no axis lines and no scale labels on the vertical
     * axis, so the legend and axis-style settings change nothing on screen; only the grid, the
     * label text split on "|" and the series appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartData == null || chartData.getColumns() == null) {
            return;
        }
        int count = labelCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        FontStyle labelStyle = horizontalAxis.getScaleStyle();
        int sp = labelStyle != null ? labelStyle.getTextSpSize() : FontStyle.getDefaultTextSpSize();
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        int lines = 1;
        if (chartData.getLabels() != null) {
            for (String label : chartData.getLabels()) {
                lines = Math.max(lines, label.split("\\|").length);
            }
        }
        float lineHeight = paint.getTextSize() * 1.3f;

        chartLeft = getPaddingLeft();
        chartTop = getPaddingTop() + 8 * density;
        chartBottom = getHeight() - getPaddingBottom() - lines * lineHeight - 4 * density;
        slotWidth = (getWidth() - getPaddingRight() - chartLeft) / count;

        minValue = leftVerticalAxis.getMinValue();
        maxValue = leftVerticalAxis.getMaxValue();
        if (maxValue <= minValue) {
            maxValue = minValue;
            for (C column : chartData.getColumns()) {
                for (Double value : column.getChartValues()) {
                    maxValue = Math.max(maxValue, value);
                }
            }
            if (maxValue <= minValue) {
                maxValue = minValue + 1;
            }
        }

        if (leftVerticalAxis.isDrawGrid()) {
            LineStyle grid = leftVerticalAxis.getGridStyle();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(grid.getColor());
            paint.setStrokeWidth(grid.getWidth());
            paint.setPathEffect(grid.getEffect());
            int scales = Math.max(1, chartData.getScaleData().totalScale);
            for (int i = 0; i <= scales; i++) {
                float y = chartBottom - i * (chartBottom - chartTop) / scales;
                canvas.drawLine(chartLeft, y, chartLeft + slotWidth * count, y, paint);
            }
            paint.setPathEffect(null);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelStyle != null && labelStyle.getColorRes() != 0
                ? getContext().getColor(labelStyle.getColorRes()) : Color.GRAY);
        if (chartData.getLabels() != null) {
            for (int i = 0; i < chartData.getLabels().size(); i++) {
                String[] parts = chartData.getLabels().get(i).split("\\|");
                for (int j = 0; j < parts.length; j++) {
                    canvas.drawText(parts[j], slotLeft(i) + slotWidth / 2, chartBottom + (j + 1) * lineHeight, paint);
                }
            }
        }

        drawColumns(canvas, chartData.getColumns(), count);
    }

    // A tap tells the listener the first series and the label slot under the finger.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onClickColumnListener == null || chartData == null || chartData.getColumns() == null
                || chartData.getColumns().isEmpty() || slotWidth <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) ((event.getX() - chartLeft) / slotWidth);
            index = Math.max(0, Math.min(labelCount() - 1, index));
            onClickColumnListener.onClickColumn(chartData.getColumns().get(0), index);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
