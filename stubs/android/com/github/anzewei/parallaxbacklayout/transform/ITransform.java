// Stand-in for parallaxbacklayout's ITransform (not served): moves the canvas on which ParallaxBackLayout draws the
// previous page behind a page being swiped away; `child` is the swiped page, whose left/top follow the finger.
package com.github.anzewei.parallaxbacklayout.transform;

import android.graphics.Canvas;
import android.view.View;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

public interface ITransform {
    void transform(Canvas canvas, ParallaxBackLayout parallaxBackLayout, View child);
}
