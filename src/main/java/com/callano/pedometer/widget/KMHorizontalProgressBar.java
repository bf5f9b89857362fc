/*
 * Draws a rounded horizontal bar: a light grey track across the padded area and, on top, a blue
 * part spanning progress / max of it, redrawn whenever max or progress is set.
 */
package com.callano.pedometer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat rounded bar showing progress / max as a filled part over a grey track.
 */
public class KMHorizontalProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Default scale is 0 to 100; neither setter checks its value, only fraction() bounds it.
     */
    private int max = 100;
    private int progress;

    public KMHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public KMHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        fillPaint.setColor(Color.parseColor("#4A8EF7"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** progress / max, held between 0 and 1; 0 while max is not positive. */
    float fraction() {
        // Guards the division: with max 0 it would give infinity or NaN.
        if (max <= 0) {
            return 0f;
        }
        // Clamped so out-of-range values still draw inside the track, e.g. 30 of 120 gives 0.25,
        // 150 of 100 gives 1, and -5 gives 0.
        return Math.max(0f, Math.min(1f, progress / (float) max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for 8 dp of bar plus vertical padding, which resolveSize caps by an AT_MOST
        // parent or replaces by an EXACTLY size; width takes what the parent offers.
        int wanted = Math.round(8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the height as corner radius gives both the track and the fill fully round ends.
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float fraction = fraction();
        // No fill is drawn at 0, so an empty bar shows only the track.
        if (fraction > 0f) {
            // Fill width is the content width times the fraction, e.g. 200 px at 0.25 gives a 50
            // px part from the left edge.
            rect.set(left, top, left + (right - left) * fraction, bottom);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}
