/*
 * Draws an orange stroked arc that covers a percentage of a full circle, starting at a given angle
 * measured clockwise from the top. Both setters store their value and invalidate, so the arc is
 * redrawn on the next frame.
 */
package com.selriro.android.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The buffering arc: progress percent of a circle, drawn from the start angle.
 */
public class ProgressArc extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mStartAngle;
    private int mProgress;

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#F57C00"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the outer edge of the stroke stays inside
        // the view.
        float inset = mPaint.getStrokeWidth() / 2f;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Canvas angles start at 3 o'clock, so 90 is subtracted to start from the top. Progress 25
        // sweeps 25 * 360 / 100 = 90 degrees.
        canvas.drawArc(mOval, mStartAngle - 90, mProgress * 360 / 100f, false, mPaint);
    }
}
