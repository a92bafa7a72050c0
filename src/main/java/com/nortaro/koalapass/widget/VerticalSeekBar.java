/*
 * Turns a SeekBar on its side. Width and height are swapped on the way into the superclass's
 * measure and size handling, the canvas is rotated for drawing, and touch Y is mapped to progress
 * here. The superclass therefore works as a horizontal bar whose length is this view's height.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar（全屏时的音量条），底部为0
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the superclass lays out its track along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs, so its result is swapped back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height puts the horizontal track's start at
        // the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running the swapped size pass makes the superclass place the thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int h = getHeight();
                if (h > 0) {
                    // Y grows downward, so it is inverted. With max 100 and height 400, a touch at
                    // y = 100 gives 100 - 25 = 75. Touches past either end are clamped by
                    // SeekBar's own range check.
                    setProgress(getMax() - (int) (getMax() * event.getY() / h));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
