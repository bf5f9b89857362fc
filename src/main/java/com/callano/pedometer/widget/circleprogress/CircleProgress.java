/*
 * Draws a ring that fills clockwise from the top by value / maxValue over a pale blue full-circle
 * track. Both paints share one 10dp stroke so the arc lies exactly over the track. The setters
 * store a value and invalidate, and the ratio is taken only at draw time through getFraction(), so
 * the order of setMaxValue and setValue does not matter. The ring is the largest square that fits
 * the padded content area, centred in it.
 */
package com.callano.pedometer.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by value / maxValue (the drink-water ring). The texts
 * beside it are separate views, so the ring draws no text.
 */
public class CircleProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long maxValue = 100;
    private long value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#D9ECFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        // Only the arc gets round ends; the track is a closed circle and needs none.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#4393FB"));
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setValue(long value) {
        this.value = value;
        invalidate();
    }

    public long getValue() {
        return value;
    }

    /** value / maxValue, held between 0 and 1; 0 while maxValue is not positive. */
    public float getFraction() {
        if (maxValue <= 0) {
            return 0f;
        }
        // Example: value 3 of maxValue 4 gives 0.75, a 270° sweep; values past the max draw a full
        // ring, negative ones nothing.
        return Math.max(0f, Math.min(1f, value / (float) maxValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // With the content no wider than one stroke width, the oval inset by half a stroke on each
        // side would be empty or inverted, so nothing is drawn.
        if (size <= 2 * half) {
            return;
        }
        // Centres the square in the content area: content 300 by 200 gives size 200 and a 50px
        // left offset.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by half the stroke so the stroke, which is centred on the oval's edge, stays
        // inside the square.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        float sweep = 360f * getFraction();
        if (sweep > 0f) {
            // -90 starts at twelve o'clock and a positive sweep runs clockwise; the zero case is
            // skipped so an empty ring shows only the track.
            canvas.drawArc(oval, -90, sweep, false, arcPaint);
        }
    }
}
