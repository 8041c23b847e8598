// Small working replacement for the TubeSpeedometer gauge of the speedviewlib library, which is
// not available here: a horizontal tube filled up to the shown speed, with the figure and unit
// written under it. Only the members the app calls are provided.
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class TubeSpeedometer extends View {
    private float maxSpeed = 100;
    private String unit = "";
    /** Value the last speedPercentTo call moves to. */
    private float speed = 0;
    /** Value drawn now, moved towards speed by the animator. */
    private float currentSpeed = 0;
    private ValueAnimator animator;
    private final Paint tubePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TubeSpeedometer(Context context) {
        super(context);
        init();
    }

    public TubeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        tubePaint.setColor(Color.parseColor("#33FFFFFF"));
        fillPaint.setColor(Color.parseColor("#00E5FF"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    /** This replacement never trembles around its value, so the setting is only taken. */
    public void setWithTremble(boolean withTremble) {
    }

    public void setMaxSpeed(float maxSpeed) {
        if (maxSpeed > 0) {
            this.maxSpeed = maxSpeed;
            speed = Math.min(speed, maxSpeed);
            currentSpeed = Math.min(currentSpeed, maxSpeed);
            invalidate();
        }
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    /** Target speed: percent (kept within 0..100) of the maximum. */
    public float getSpeed() {
        return speed;
    }

    /** Animates the shown speed from its current value to percent% of the maximum. */
    public void speedPercentTo(int percent, long durationMs) {
        speed = maxSpeed * Math.max(0, Math.min(percent, 100)) / 100f;
        cancelAnimator();
        animator = ValueAnimator.ofFloat(currentSpeed, speed);
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSpeed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (250 * density), widthMeasureSpec),
                resolveSize((int) (120 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = getWidth() * 0.08f;
        float tubeHeight = getHeight() * 0.3f;
        float top = getHeight() * 0.15f;
        float radius = tubeHeight / 2;
        rect.set(pad, top, getWidth() - pad, top + tubeHeight);
        canvas.drawRoundRect(rect, radius, radius, tubePaint);
        rect.right = pad + (getWidth() - 2 * pad) * currentSpeed / maxSpeed;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        String text = String.format(Locale.US, "%.0f", currentSpeed) + unit;
        canvas.drawText(text, getWidth() / 2f, getHeight() * 0.85f, textPaint);
    }
}
