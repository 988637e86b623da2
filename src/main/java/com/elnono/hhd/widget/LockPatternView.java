/*
 * Tracks a finger across a 3x3 grid of dots and records each cell it enters, in order. It draws
 * filled dots, connecting lines, and a trailing line to the finger. onTouchEvent passes points to
 * hit, which adds cells and inserts a skipped middle cell, and onDraw renders from the same list.
 * When the finger lifts, the listener gets a copy of the sequence, and the trace stays on screen
 * until clearPattern is called or the next touch starts.
 */
package com.elnono.hhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码视图，手指抬起时回调经过的格子序号（0-8，按行）。
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(List<Integer> pattern);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell numbers in the order they were visited, each at most once.
     */
    private final List<Integer> mPattern = new ArrayList<Integer>();
    private OnPatternListener mListener;
    /**
     * True between finger down and up. It decides whether moves are recorded and whether the
     * trailing line is drawn.
     */
    private boolean mDrawing;
    /**
     * The last touch position, where the trailing line ends.
     */
    private float mX, mY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mPattern.clear();
        mDrawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mX = ev.getX();
        mY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mDrawing = true;
                hit(mX, mY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDrawing) break;
                // Samples batched into this move event are replayed first, so a fast swipe does
                // not skip cells.
                for (int i = 0; i < ev.getHistorySize(); i++) {
                    hit(ev.getHistoricalX(i), ev.getHistoricalY(i));
                }
                hit(mX, mY);
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    mDrawing = false;
                    if (!mPattern.isEmpty() && mListener != null) {
                        // Hands over a copy, so the listener keeps a stable list while this view
                        // clears or reuses its own.
                        mListener.onPatternDetected(new ArrayList<Integer>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPattern.clear();
                mDrawing = false;
                break;
        }
        invalidate();
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void hit(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        // Ignores points before layout, when the size is zero, and points outside the grid.
        if (w <= 0 || h <= 0 || x < 0 || y < 0 || x >= 3 * w || y >= 3 * h) return;
        int col = (int) (x / w), row = (int) (y / h), cell = row * 3 + col;
        // A point counts only within 40% of the smaller cell side from a cell's centre. This keeps
        // a diagonal drag between dots from picking up the neighbouring cells.
        float dx = x - (col + 0.5f) * w, dy = y - (row + 0.5f) * h, r = Math.min(w, h) * 0.4f;
        if (dx * dx + dy * dy > r * r || mPattern.contains(cell)) return;
        if (!mPattern.isEmpty()) {
            int last = mPattern.get(mPattern.size() - 1);
            // When the last cell and the new cell differ by an even number of both rows and
            // columns, the cell midway between them is added first. From 0 to 8 both sums are 2,
            // so 4 is inserted. From 0 to 5 the row sum is 1, so nothing is inserted.
            int rows = last / 3 + row, cols = last % 3 + col;
            if (rows % 2 == 0 && cols % 2 == 0 && !mPattern.contains(rows / 2 * 3 + cols / 2)) {
                mPattern.add(rows / 2 * 3 + cols / 2);
            }
        }
        mPattern.add(cell);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are drawn at 30% of the smaller cell side, inside the 40% hit radius.
        float w = getWidth() / 3f, h = getHeight() / 3f, r = Math.min(w, h) * 0.3f;
        // The connecting lines below use the same paint, so this stroke width applies to them too.
        mPaint.setStrokeWidth(r / 8);
        for (int i = 0; i < 9; i++) {
            boolean on = mPattern.contains(i);
            mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(on ? 0xFF3F8EF0 : 0xFFCCCCCC);
            canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, r, mPaint);
        }
        mPaint.setColor(0xFF3F8EF0);
        // Joins each recorded cell to the next one. After the last cell, a line to the finger is
        // drawn only while a drag is in progress.
        for (int i = 1; i <= mPattern.size(); i++) {
            int a = mPattern.get(i - 1);
            float ax = (a % 3 + 0.5f) * w, ay = (a / 3 + 0.5f) * h;
            if (i < mPattern.size()) {
                int b = mPattern.get(i);
                canvas.drawLine(ax, ay, (b % 3 + 0.5f) * w, (b / 3 + 0.5f) * h, mPaint);
            } else if (mDrawing) {
                canvas.drawLine(ax, ay, mX, mY, mPaint);
            }
        }
    }
}
