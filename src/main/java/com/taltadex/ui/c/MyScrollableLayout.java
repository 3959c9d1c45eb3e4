/*
 * Scrollable layout whose animated scroll moves in whole pixels from the current position to a
 * target and keeps the self-update scroll flag set only while that animation runs. The animator is
 * returned unstarted, so the caller must start it.
 */
package com.taltadex.ui.c;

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

    public MyScrollableLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ValueAnimator animateScroll(final int destY) {
        // Start and distance are captured once, so each frame is offset from the original
        // position, not the current one.
        final int scrollY = getScrollY();
        final int dY = destY - scrollY;
        final ValueAnimator animator = ValueAnimator.ofFloat(0.F, 1.F);
        animator.setEvaluator(new FloatEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
          final float ratio = animation.getAnimatedFraction();
          // Adding 0.5 before the int cast rounds non-negative steps to the nearest pixel: from
          // scrollY 100 to destY 300 at fraction 0.5 this gives 100 + (int) 100.5 = 200.
          scrollTo(0, scrollY + (int) (.5F + ratio * dY));
        }
      });
        animator.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationStart(Animator animation) {
          setSelfUpdateScroll(true);
        }
            @Override public void onAnimationEnd(Animator animation) {
            setSelfUpdateScroll(false);
        }

        // Clearing the flag on cancel as well keeps it from staying set after an interrupted
        // scroll.
        @Override public void onAnimationCancel(Animator animation) {
            setSelfUpdateScroll(false);
      }
        });
        return animator;
    }

}
