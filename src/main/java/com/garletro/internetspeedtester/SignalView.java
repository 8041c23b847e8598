package com.garletro.internetspeedtester;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Half-circle gauge made of STEPS ticks from left to right; the first "progress" ticks are lit.
 * ResultActivity sets one step per 10 Mbps (or 10 x 1024 Kbps) plus one.
 */
public class SignalView extends View {
    public static final int STEPS = 11;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int progress = 0;
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignalView(Context context) {
        super(context);
        init();
    }

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = 6 * getResources().getDisplayMetrics().density;
        offPaint.setStrokeWidth(stroke);
        offPaint.setStrokeCap(Paint.Cap.ROUND);
        offPaint.setColor(Color.parseColor("#44FFFFFF"));
        onPaint.setStrokeWidth(stroke);
        onPaint.setStrokeCap(Paint.Cap.ROUND);
        onPaint.setColor(Color.parseColor("#00E5FF"));
    }

    /** Size in pixels the gauge asks for when measured; 0 leaves that side to the layout. */
    public void initHeightWidth(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    /** Number of lit steps, kept between 0 and STEPS. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, STEPS));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = viewWidth > 0 ? resolveSize(viewWidth, widthMeasureSpec) : getDefaultSize(0, widthMeasureSpec);
        int h = viewHeight > 0 ? resolveSize(viewHeight, heightMeasureSpec) : getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre sits on the bottom edge, so the ticks form the upper half of a circle.
        float cx = getWidth() / 2f;
        float cy = getHeight() - onPaint.getStrokeWidth();
        float outer = Math.min(cx, cy) - onPaint.getStrokeWidth();
        float inner = outer * 0.75f;
        for (int i = 0; i < STEPS; i++) {
            double angle = Math.PI - Math.PI * i / (STEPS - 1);   // 180 degrees (left) to 0 (right)
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + inner * cos, cy - inner * sin, cx + outer * cos, cy - outer * sin,
                    i < progress ? onPaint : offPaint);
        }
    }
}
