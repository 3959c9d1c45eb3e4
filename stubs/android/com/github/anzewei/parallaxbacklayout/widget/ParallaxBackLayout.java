// Stand-in for anzewei's parallaxbacklayout ParallaxBackLayout (not served): a frame put around an activity's
// content that, when the gesture is on, lets a swipe from the chosen edge (or from anywhere, in full-screen edge
// mode) drag the content aside, showing the previous activity's page behind it (placed by the layout type or the
// custom ITransform); let go past a third of the width/height, it finishes the activity.
package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.transform.ITransform;

public class ParallaxBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 4;
    public static final int EDGE_BOTTOM = 8;
    public static final int EDGE_MODE_DEFAULT = 0;
    public static final int EDGE_MODE_FULL = 1;
    public static final int LAYOUT_COVER = 0;
    public static final int LAYOUT_PARALLAX = 1;
    public static final int LAYOUT_SLIDE = 2;
    public static final int LAYOUT_CUSTOM = -1;

    private Activity activity;
    private View content;
    private int edgeFlag = EDGE_LEFT;
    private int edgeMode = EDGE_MODE_DEFAULT;
    private boolean enableGesture = true;
    private int layoutType = LAYOUT_PARALLAX;
    private ITransform transform;
    private final int edgeSize;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;
    private int offset;

    public ParallaxBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's content into this frame and puts the frame in its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
        if (decorChild != null) {
            decor.removeView(decorChild);
            addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content = decorChild;
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEdgeFlag(int edgeFlag) {
        this.edgeFlag = edgeFlag;
    }

    public void setEdgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    public void setLayoutType(int layoutType, ITransform transform) {
        this.layoutType = layoutType;
        this.transform = transform;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null || activity == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = edgeMode == EDGE_MODE_FULL || isAtEdge(downX, downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    float d = along(ev);
                    float across = horizontal() ? Math.abs(ev.getY() - downY) : Math.abs(ev.getX() - downX);
                    dragging = d > touchSlop && d > across;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset((int) Math.max(0f, along(ev)));
                return true;
            case MotionEvent.ACTION_UP:
                int size = horizontal() ? getWidth() : getHeight();
                dragging = false;
                tracking = false;
                // Letting go snaps the content back or finishes the activity at once, with no
                // settle animation and no check of fling speed, whereas the library's drag helper
                // slides the page back or off screen and also counts a fast fling.
                if (offset > size / 3) {
                    activity.finish();
                } else {
                    setOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                tracking = false;
                setOffset(0);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null && offset != 0) {
            moveContentBy(offset);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (offset > 0 && content != null) {
            drawPreviousPage(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void drawPreviousPage(Canvas canvas) {
        Activity previous = ParallaxHelper.getPreviousActivity(activity);
        if (previous == null) {
            return;
        }
        View page = previous.getWindow().getDecorView();
        int save = canvas.save();
        if (layoutType == LAYOUT_CUSTOM && transform != null) {
            transform.transform(canvas, this, content);
        } else if (layoutType != LAYOUT_COVER) {
            int size = horizontal() ? getWidth() : getHeight();
            int shift = layoutType == LAYOUT_SLIDE ? offset - size : (offset - size) / 2;
            int sign = (edgeFlag & (EDGE_RIGHT | EDGE_BOTTOM)) != 0 ? -1 : 1;
            if (horizontal()) {
                canvas.translate(sign * shift, 0);
            } else {
                canvas.translate(0, sign * shift);
            }
        }
        page.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void setOffset(int value) {
        int delta = value - offset;
        offset = value;
        moveContentBy(delta);
        invalidate();
    }

    private void moveContentBy(int delta) {
        int sign = (edgeFlag & (EDGE_RIGHT | EDGE_BOTTOM)) != 0 ? -1 : 1;
        if (horizontal()) {
            content.offsetLeftAndRight(sign * delta);
        } else {
            content.offsetTopAndBottom(sign * delta);
        }
    }

    private boolean horizontal() {
        return (edgeFlag & (EDGE_LEFT | EDGE_RIGHT)) != 0;
    }

    private boolean isAtEdge(float x, float y) {
        return ((edgeFlag & EDGE_LEFT) != 0 && x <= edgeSize)
                || ((edgeFlag & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize)
                || ((edgeFlag & EDGE_TOP) != 0 && y <= edgeSize)
                || ((edgeFlag & EDGE_BOTTOM) != 0 && y >= getHeight() - edgeSize);
    }

    /** The distance moved along the swipe direction (positive = away from the edge). */
    private float along(MotionEvent ev) {
        if ((edgeFlag & EDGE_LEFT) != 0) {
            return ev.getX() - downX;
        }
        if ((edgeFlag & EDGE_RIGHT) != 0) {
            return downX - ev.getX();
        }
        if ((edgeFlag & EDGE_TOP) != 0) {
            return ev.getY() - downY;
        }
        return downY - ev.getY();
    }
}
