/*
 * Replaces the base layout's scroll animation with a ValueAnimator that moves the vertical scroll
 * from its current offset to a target y. The animator is returned unstarted, so the caller must
 * start it. While it runs, the self-update scroll flag is held on, and it is cleared again on
 * either end or cancel.
 */
package com.taltadex.ui.b;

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

    public MyScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ValueAnimator animateScroll(int y) {
        final int startY = getScrollY();
        final int distance = y - startY;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setEvaluator(new FloatEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = animation.getAnimatedFraction();
                // The fraction is applied to the saved distance and rounded by adding 0.5 before
                // the int cast. From 100 to 300 at fraction 0.25 this gives 0.25*200+0.5=50.5, so
                // the call is scrollTo(0, 150).
                MyScrollableLayout.this.scrollTo(0, (int) (factor * distance + 0.5f) + startY);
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
}
