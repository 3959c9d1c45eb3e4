package com.yiisports.app;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;


/**
 * Robolectric's clock stands still while the main looper idles, so a scroll that re-posts itself until its
 * Scroller finishes (pull-to-refresh's autoRefresh) would never end: here a scroll reaches its end at once.
 */
@Implements(Scroller.class)
public class ShadowScroller {

    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        if (realScroller.isFinished()) {
            return false;
        }
        realScroller.abortAnimation();
        return true;
    }
}
