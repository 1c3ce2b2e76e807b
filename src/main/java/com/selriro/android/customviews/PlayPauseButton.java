/*
 * Draws a filled orange circle that fits the smaller side of the view, with a white play triangle
 * inside it, or two white pause bars once setIsPlaying(true) is called. setIsPlaying stores the
 * state and invalidates, so the next onDraw shows the new icon. The view is made clickable, and
 * its click handling is left to whatever listener is attached.
 */
package com.selriro.android.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button that draws a play triangle, or two pause bars while playing.
 */
public class PlayPauseButton extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mIsPlaying;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(Color.parseColor("#F57C00"));
        mIconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, mCirclePaint);
        // s is half the radius, so the icon spans from cy - s to cy + s. For example, a 100 by 80
        // view gives r = 40 and s = 20, so the icon is 40 px tall.
        float s = r / 2f;
        if (mIsPlaying) {
            // Each bar is 2s/3 wide, and the bars sit 2s/3 apart around the center.
            canvas.drawRect(cx - s, cy - s, cx - s / 3f, cy + s, mIconPaint);
            canvas.drawRect(cx + s / 3f, cy - s, cx + s, cy + s, mIconPaint);
        } else {
            // The one path is reused on every draw, so it must be reset first or each triangle
            // would be added to the last.
            mPath.reset();
            mPath.moveTo(cx - s / 2f, cy - s);
            mPath.lineTo(cx + s, cy);
            mPath.lineTo(cx - s / 2f, cy + s);
            mPath.close();
            canvas.drawPath(mPath, mIconPaint);
        }
    }
}
