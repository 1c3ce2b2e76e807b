/*
 * A circular slider: a grey ring with an orange arc drawn clockwise from the top over progress /
 * max of the circle. A touch is turned into an angle around the view's center and then into a
 * progress value. updateProgress clamps that value to 0..max, stores it, reports it to the
 * listener and redraws. setProgress goes through the same path with fromUser false, so the
 * listener hears of every change, including changes made in code. During a drag the listener gets
 * start, one change per down or move event, then stop.
 */
package com.selriro.android.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round slider: the angle of a touch, clockwise from the top, picks the progress between 0 and
 * max.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private OnSeekArcChangeListener mListener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.parseColor("#F57C00"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Clamp: with max 100, 130 becomes 100 and -5 becomes 0. setMax does not clamp the stored
        // progress again.
        mProgress = Math.max(0, Math.min(mMax, progress));
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                // Returning true claims the gesture, so the move and up events that follow are
                // delivered to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateOnTouch(MotionEvent event) {
        double dx = event.getX() - getWidth() / 2f;
        double dy = event.getY() - getHeight() / 2f;
        // atan2(dx, -dy) measures clockwise from straight up, because screen y grows downward. A
        // touch right of center gives 90, and a touch below it gives 180.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        // The left half gives values down to -180, and adding 360 maps them to 180..360. For
        // example, -90 (straight left) becomes 270.
        if (angle < 0) {
            angle += 360;
        }
        // With max 100, an angle of 270 gives round(0.75 * 100) = 75.
        updateProgress((int) Math.round(angle / 360 * mMax), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mTrackPaint.getStrokeWidth() / 2f;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Guards the division below: with max 0 the sweep would not be a finite angle.
        if (mMax > 0) {
            // Starts at the top, like the touch angle, so the arc ends under the finger.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mProgressPaint);
        }
    }
}
