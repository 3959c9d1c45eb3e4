// Stand-in for anzewei's parallaxbacklayout ParallaxHelper (not served): finds, or puts in, an activity's
// ParallaxBackLayout, the swipe-back frame around its content, and remembers the activities that have one in the
// order they got it, so a page being swiped away can show the one below it.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParallaxHelper {
    private static final List<WeakReference<Activity>> STACK = new ArrayList<>();

    private ParallaxHelper() {
    }

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() > 0 && decor.getChildAt(0) instanceof ParallaxBackLayout) {
            return (ParallaxBackLayout) decor.getChildAt(0);
        }
        if (!create) {
            return null;
        }
        ParallaxBackLayout layout = new ParallaxBackLayout(activity);
        layout.attachToActivity(activity);
        STACK.add(new WeakReference<>(activity));
        return layout;
    }

    /** The live activity that got its frame just before this one, or null. */
    public static Activity getPreviousActivity(Activity activity) {
        Activity previous = null;
        for (Iterator<WeakReference<Activity>> it = STACK.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a.isDestroyed()) {
                it.remove();
            } else if (a == activity) {
                return previous;
            } else if (!a.isFinishing()) {
                previous = a;
            }
        }
        return null;
    }
}
