/*
 * Scrollable layout whose programmatic scroll animation moves the view from its current Y to a
 * target Y by interpolating a 0-to-1 fraction. It raises the self-update scroll flag only while
 * that animation runs.
 */
package com.taltadex.ui.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ru.noties.scrollable.ScrollableLayout;

public class MyScrollableLayout extends ScrollableLayout {

    public MyScrollableLayout(Context context) {
        super(context);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The animator is built and returned but not started here, and the distance is fixed when it
     * is built: for destY 300 from startY 100, each frame scrolls to 100 plus a share of 200.
     */
    @Override
    public ValueAnimator animateScroll(final int destY) {
        final int startY = getScrollY();
        final int distance = destY - startY;
        final ValueAnimator animator = ValueAnimator.ofFloat(0.F, 1.F);
        animator.setEvaluator(new FloatEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                // Rounds fraction times distance to the nearest pixel before adding startY; for
                // distance 201 at fraction 0.5 this gives 101, and at fraction 1 the view lands
                // exactly on destY.
                scrollTo(0, (int) (fraction * distance + .5F) + startY);
            }
        });

        // The self-update flag brackets the animation and is cleared on both end and cancel, so an
        // interrupted scroll does not leave it set.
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
}
