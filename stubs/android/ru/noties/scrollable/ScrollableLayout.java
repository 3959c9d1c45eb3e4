// Stand-in for ru.noties:scrollable's ScrollableLayout (not served): a FrameLayout that scrolls itself between 0
// and maxScrollY (a header above the content slides away) before its content scrolls. A vertical drag scrolls the
// layout when it can still move that way and the content (CanScrollVerticallyDelegate) can't; a drag that starts
// on the draggable view always does. On release the CloseUpAlgorithm picks where to settle; a fling past the max
// goes to the OnFlingOverListener. Children whose height is match_parent are made maxScrollY taller, so they fill
// the layout when it is scrolled.
package ru.noties.scrollable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ScrollableLayout extends FrameLayout {
    private static final long FLING_DURATION = 250L;

    private int maxScrollY;
    private boolean autoMaxScroll = true;
    private boolean selfUpdateScroll;
    private View draggableView;
    private CloseUpAlgorithm closeUpAlgorithm;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private OnScrollChangedListener onScrollChangedListener;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean fromDraggableView;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub the attrs only reach FrameLayout. The library's own XML attributes, such as
     * scrollable_maxScroll and scrollable_autoMaxScroll, are never read here, so those settings
     * come only from the setters and from the first child's measured height.
     */
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public void setMaxScrollY(int maxY) {
        maxScrollY = Math.max(0, maxY);
        if (getScrollY() > maxScrollY) {
            scrollTo(0, maxScrollY);
        }
        requestLayout();
    }

    public int getMaxScrollY() {
        return maxScrollY;
    }

    /** When on, the max scroll is the height of the first child (the header). */
    public void setAutoMaxScroll(boolean autoMaxScroll) {
        this.autoMaxScroll = autoMaxScroll;
        requestLayout();
    }

    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void setCloseUpAlgorithm(CloseUpAlgorithm algorithm) {
        closeUpAlgorithm = algorithm;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        onFlingOverListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    /** True while the layout scrolls itself (an animation); touches don't start a drag then. */
    public void setSelfUpdateScroll(boolean value) {
        selfUpdateScroll = value;
    }

    public boolean isSelfUpdateScroll() {
        return selfUpdateScroll;
    }

    public ValueAnimator animateScroll(final int y) {
        final int startY = getScrollY();
        ValueAnimator animator = ValueAnimator.ofInt(startY, y);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setSelfUpdateScroll(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setSelfUpdateScroll(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setSelfUpdateScroll(false);
            }
        });
        return animator;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(t, oldt, maxScrollY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoMaxScroll && getChildCount() > 0) {
            maxScrollY = getChildAt(0).getMeasuredHeight();
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (child.getVisibility() == GONE || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                continue;
            }
            int margins = 0;
            if (lp instanceof MarginLayoutParams) {
                margins = ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
            }
            int childHeight = Math.max(0, height + maxScrollY - margins);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                fromDraggableView = isOnDraggableView(ev);
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!dragging && !selfUpdateScroll && Math.abs(ev.getY() - downY) > touchSlop) {
                    int dy = (int) (downY - ev.getY());
                    dragging = fromDraggableView ? canScrollSelf(dy) : shouldScrollSelf(dy);
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    scrollTo(0, getScrollY() + (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev, false);
                if (dragging) {
                    settle();
                }
                dragging = false;
                releaseVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                releaseVelocity();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void settle() {
        int nowY = getScrollY();
        velocityTracker.computeCurrentVelocity(1000);
        int velocityY = (int) velocityTracker.getYVelocity();
        if (Math.abs(velocityY) >= minFlingVelocity) {
            boolean isScrollingBottom = velocityY > 0;
            int suggestedY = nowY - (int) (velocityY * FLING_DURATION / 1000L);
            if (!isScrollingBottom && suggestedY > maxScrollY && onFlingOverListener != null) {
                onFlingOverListener.onFlingOver(suggestedY - maxScrollY, FLING_DURATION);
            }
            int finalY = closeUpAlgorithm != null
                    ? closeUpAlgorithm.getFlingFinalY(this, isScrollingBottom, nowY, suggestedY, maxScrollY)
                    : Math.max(0, Math.min(suggestedY, maxScrollY));
            if (finalY != nowY) {
                animateScroll(finalY).start();
            }
        } else if (closeUpAlgorithm != null) {
            int finalY = closeUpAlgorithm.getIdleFinalY(this, nowY, maxScrollY);
            if (finalY != nowY) {
                animateScroll(finalY).start();
            }
        }
    }

    /** dy > 0: the finger goes up, the content wants to go down. */
    private boolean shouldScrollSelf(int dy) {
        if (dy > 0) {
            return getScrollY() < maxScrollY;
        }
        boolean contentCanScrollUp = canScrollVerticallyDelegate != null
                && canScrollVerticallyDelegate.canScrollVertically(-1);
        return getScrollY() > 0 && !contentCanScrollUp;
    }

    private boolean canScrollSelf(int dy) {
        return dy > 0 ? getScrollY() < maxScrollY : getScrollY() > 0;
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (draggableView == null || draggableView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        draggableView.getHitRect(rect);
        View parent = (View) draggableView.getParent();
        while (parent != null && parent != this) {
            rect.offset(parent.getLeft() - parent.getScrollX(), parent.getTop() - parent.getScrollY());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return parent == this && rect.contains((int) ev.getX(), (int) ev.getY() + getScrollY());
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
