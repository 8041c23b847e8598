package com.garletro.internetspeedtester;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots that grow and shrink one after another while the view is shown and attached.
 * The loop is a delayed runnable that is removed when the view leaves the window.
 */
public class DilatingDotsProgressBar extends View {
    private static final int DOTS = 3;
    private static final int STEPS = 8;          // frames for one dot to grow and shrink
    private static final long FRAME_MS = 80;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown = false;
    private int frame = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame = (frame + 1) % (DOTS * STEPS);
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public DilatingDotsProgressBar(Context context) {
        super(context);
        dotPaint.setColor(Color.WHITE);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
    }

    /** Makes the view visible and starts the dot animation (at once, or when attached). */
    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        if (isAttachedToWindow()) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(h * DOTS * 2, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) DOTS;
        float maxRadius = Math.min(slot, getHeight()) / 2;
        for (int i = 0; i < DOTS; i++) {
            // Each dot has its own window of STEPS frames: it grows in the first half and shrinks
            // in the second; outside its window it stays at the smallest size.
            int local = frame - i * STEPS;
            float scale = 0.4f;
            if (local >= 0 && local < STEPS) {
                float t = local < STEPS / 2 ? local / (STEPS / 2f) : (STEPS - local) / (STEPS / 2f);
                scale = 0.4f + 0.6f * t;
            }
            canvas.drawCircle(slot * i + slot / 2, getHeight() / 2f, maxRadius * scale, dotPaint);
        }
    }
}
