/*
 * Draws a horizontal progress bar over a light grey track, with a blue fill and a round blue knob
 * with a white centre at the reached point. The measure step asks for 14dp of height plus vertical
 * padding and accepts whatever width the parent gives. setMax and setProgress only store a value
 * and invalidate, so the two can be called in either order. The ratio is taken only at draw time,
 * through fraction(), which both the fill end and the knob position use.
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
 * A thin bar showing progress / max with a round knob at the reached point, over a grey track.
 */
public class KMQHorizontalProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Defaults to 100, so progress alone reads as a percentage; a zero or negative max makes the
     * bar draw empty.
     */
    private int max = 100;
    private int progress;

    public KMQHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public KMQHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        fillPaint.setColor(Color.parseColor("#4A8EF7"));
        knobPaint.setColor(Color.WHITE);
        knobPaint.setStyle(Paint.Style.FILL);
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
        // Guards the division: with max 0 the float quotient would be Infinity or NaN instead of a
        // usable ratio.
        if (max <= 0) {
            return 0f;
        }
        // Clamped so out-of-range progress cannot push the fill past either end: progress 150 of
        // 100 gives 1.5, held to 1; progress -5 gives 0.
        return Math.max(0f, Math.min(1f, progress / (float) max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 14dp in pixels, e.g. 42px at density 3; resolveSize lets an exact or at-most height spec
        // from the parent override it.
        int wanted = Math.round(14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The knob spans the full content height, and the track is inset by its radius at both
        // ends, so the knob stays inside the view at 0 and at 1.
        float knobRadius = height / 2f;
        float left = getPaddingLeft() + knobRadius;
        float right = getWidth() - getPaddingRight() - knobRadius;
        float centerY = getPaddingTop() + height / 2f;
        // The bar is a third of the content height: 42px of height gives barHalf 7, a 14px bar
        // with fully rounded ends.
        float barHalf = height / 6f;
        rect.set(left, centerY - barHalf, right, centerY + barHalf);
        canvas.drawRoundRect(rect, barHalf, barHalf, trackPaint);
        // Example: left 21, right 321, fraction 0.5 gives x = 21 + 300 × 0.5 = 171.
        float x = left + (right - left) * fraction();
        rect.set(left, centerY - barHalf, x, centerY + barHalf);
        canvas.drawRoundRect(rect, barHalf, barHalf, fillPaint);
        canvas.drawCircle(x, centerY, knobRadius, fillPaint);
        // Drawn after the blue circle so the white disc covers its middle, leaving a blue ring 45%
        // of the radius wide.
        canvas.drawCircle(x, centerY, knobRadius * 0.55f, knobPaint);
    }
}
