/*
 * Draws a square ring centred in the view: a faint full circle as the track, then a round-capped
 * cyan arc over it. The setters only store a value and call invalidate(). onDraw works out the
 * square again from the current size on every pass, so a resize needs nothing extra.
 */
package com.garletro.internetspeedtester;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows progress / max as an arc drawn clockwise from the top.
 */
public class CircleProgressBar extends View {
    private float maxValue = 100;
    private float progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Four dp in pixels, shared by both paints; onDraw insets the oval by half of it so the
        // stroke is not clipped.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#00E5FF"));
    }

    /** Value that fills the whole ring; values of zero or less are ignored. */
    public void setMaxValue(float maxValue) {
        if (maxValue > 0) {
            this.maxValue = maxValue;
            invalidate();
        }
    }

    /** Sets the shown value; it is kept between 0 and the maximum. */
    public void setProgress(float progress) {
        // This clamps against maxValue as it is at the time of the call; setMaxValue leaves an
        // earlier progress unchanged.
        this.progress = Math.max(0, Math.min(progress, maxValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Example: a 200 x 100 view at density 2 has stroke 8, half 4 and size 100, so the oval
        // runs from 54,4 to 146,96, and its stroke's outer edge touches the shorter sides.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, trackPaint);
        // A start of -90 degrees is twelve o'clock; progress 25 of 100 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * progress / maxValue, false, arcPaint);
    }
}
