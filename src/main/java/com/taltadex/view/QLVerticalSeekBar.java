/*
 * Turns a horizontal SeekBar upright by swapping width and height when measuring and sizing,
 * rotating the canvas before the base class draws, and handling touches itself so that dragging up
 * raises progress. Its own OnSeekBarChangeListener, set through the overload
 * setOnSeekBarChangeListener, receives start, progress and stop calls from onTouchEvent.
 */
package com.taltadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar (底部为0, 顶部为最大值), 例如播放器的音量条
 */
public class QLVerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener mListener;

    public QLVerticalSeekBar(Context context) {
        super(context);
    }

    public QLVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QLVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped so the base class lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures as if horizontal with the specs swapped, then swaps the result back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree turn, shifting by -height brings the track into view with its start
        // at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the swapped size pass after each progress change, so the base class recomputes
        // its bounds at the current size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
        // Maps the touch y from top to bottom onto max down to 0, clamped to the padded track;
        // e.g. max 100, height 200 and y 50 give 100 - 25 = 75.
        int progress = getMax() - (int) (getMax() * y / height);
        // The listener hears only real changes, and always with fromUser true.
        if (progress != getProgress()) {
            setProgress(progress);
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, true);
            }
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(QLVerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(QLVerticalSeekBar seekBar);

        void onStopTrackingTouch(QLVerticalSeekBar seekBar);
    }
}
