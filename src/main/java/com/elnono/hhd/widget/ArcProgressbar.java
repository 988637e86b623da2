/*
 * Draws a grey 270-degree ring, an orange arc over it proportional to a progress value from 0 to
 * 100, and the percentage text centred inside. setProgress clamps the value and triggers the
 * redraw.
 */
package com.elnono.hhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条，中间显示百分比。
 */
public class ArcProgressbar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 shows as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 90dp square. resolveSize gives way when the parent's spec is exact or
        // smaller.
        int size = (int) (90 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is one sixth of the smaller half-size, and the radius is inset by a full
        // stroke. A 180px square gives a centre of 90, a stroke of 15 and a radius of 75.
        float stroke = Math.min(cx, cy) / 6f, r = Math.min(cx, cy) - stroke;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFFE5E5E5);
        // Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves the gap
        // at the bottom. A progress of 50 sweeps 135 degrees.
        canvas.drawArc(mRect, 135, 270, false, mPaint);
        mPaint.setColor(0xFFFF7E00);
        if (mProgress > 0) canvas.drawArc(mRect, 135, 270 * mProgress / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is half the radius. Shifting the baseline by half of descent plus ascent
        // centres the glyphs vertically on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
