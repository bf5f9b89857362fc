/*
 * Draws the day's step ring as a custom View. The setters store the goal and count and call
 * invalidate. On every pass, onDraw rebuilds a square oval from the current size and padding,
 * paints a grey track the full 270 degrees, and lays a blue arc over it covering getFraction() of
 * that sweep. It then centres the count and a goal line inside. The four paints and the oval are
 * allocated once and reused by each draw.
 */
package com.callano.pedometer.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen's step ring: an open ring (a gap at the bottom) filled by value / maxValue, with
 * the step count in its middle and the goal below it.
 */
public class SportProgress extends View {

    /**
     * Canvas angles start at 3 o'clock and grow clockwise. So 135 begins at lower left, and a 270
     * sweep ends at lower right, leaving a 90-degree gap at the bottom. Half progress (a sweep of
     * 135) ends straight up, at 270.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint goalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Goal used until setMaxValue is called.
     */
    private int maxValue = 1000;
    private int value;

    public SportProgress(Context context) {
        this(context, null);
    }

    public SportProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are in pixels, 12dp scaled by density: 24 px at xhdpi (density 2).
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#4A8EF7"));
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);
        goalPaint.setColor(Color.parseColor("#777777"));
        goalPaint.setTextAlign(Paint.Align.CENTER);
        // Goal text follows scaledDensity, so it grows with the user's font size. The count's size
        // is set in onDraw instead, because it depends on the ring size.
        goalPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The day's step goal: the ring is full when value reaches it. */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Today's steps. */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /** value / maxValue, held between 0 and 1; 0 while maxValue is not positive. */
    public float getFraction() {
        // Guards the division below against zero and a sign flip.
        if (maxValue <= 0) {
            return 0f;
        }
        // Example: 1500 steps against 1000 gives 1.5, clamped to 1 (a full ring). A negative count
        // clamps to 0.
        return Math.max(0f, Math.min(1f, value / (float) maxValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke inside the view's bounds.
        float half = trackPaint.getStrokeWidth() / 2f;
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring is a circle on the smaller content side, centred along the other side. Content
        // of 300x200 gives size 200 and a left offset of 50.
        float size = Math.min(contentW, contentH);
        // Too small to hold the stroke on both sides, so nothing is drawn.
        if (size <= 2 * half) {
            return;
        }
        float left = getPaddingLeft() + (contentW - size) / 2f;
        float top = getPaddingTop() + (contentH - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        float sweep = SWEEP_ANGLE * getFraction();
        // Skips a zero-length arc, which a round cap would still draw as a dot at the start.
        if (sweep > 0f) {
            canvas.drawArc(oval, START_ANGLE, sweep, false, arcPaint);
        }
        // The count's text scales with the ring: 40 px for a 200 px ring.
        valuePaint.setTextSize(size / 5f);
        float cx = oval.centerX();
        float cy = oval.centerY();
        // A baseline a third of the text size below centre roughly centres the digits vertically.
        // The goal line sits a further 1.8 goal-text heights below it.
        canvas.drawText(String.valueOf(value), cx, cy + valuePaint.getTextSize() / 3f, valuePaint);
        canvas.drawText("目标 " + maxValue + " 步", cx, cy + valuePaint.getTextSize() / 3f + goalPaint.getTextSize() * 1.8f, goalPaint);
    }
}
