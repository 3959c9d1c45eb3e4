// Stand-in for the barrage library's BarrageView (GitHub-only, not served): a frame on top of a video in which
// added BarrageItems run from the right edge to the left, each on a free row, moved every frame by their speed
// while the view is started and not paused; an item that has left the view is removed. reset() clears the items.
package com.youku.rrtoyewx.barragelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

public class BarrageView extends FrameLayout {
    /** One frame (about 60 a second): a timed post, not a vsync one, so an idle main loop is not kept busy. */
    private static final long FRAME_MS = 16;
    private final Random random = new Random();
    private boolean running;
    private boolean paused;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            step();
            postDelayed(this, FRAME_MS);
        }
    };

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addItem(BarrageItem item) {
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int rowHeight = Math.max(1, item.getMeasuredHeight());
        int rows = Math.max(1, getHeight() / rowHeight);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = random.nextInt(rows) * rowHeight;
        item.setTranslationX(getWidth());
        addView(item, lp);
    }

    public void start() {
        running = true;
        paused = false;
        schedule();
    }

    public void pause() {
        paused = true;
        removeCallbacks(frame);
    }

    public void resume() {
        paused = false;
        schedule();
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    public void reset() {
        removeAllViews();
    }

    private void schedule() {
        removeCallbacks(frame);
        if (running && !paused) {
            postDelayed(frame, FRAME_MS);
        }
    }

    private void step() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int speed = child instanceof BarrageItem ? ((BarrageItem) child).getSpeed() : 4;
            float x = child.getTranslationX() - speed;
            if (x + child.getWidth() < 0) {
                removeViewAt(i);
            } else {
                child.setTranslationX(x);
            }
        }
    }
}
