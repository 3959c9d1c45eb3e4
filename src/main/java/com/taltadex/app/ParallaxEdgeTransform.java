package com.taltadex.app;

import android.graphics.Canvas;
import android.view.View;

import com.github.anzewei.parallaxbacklayout.transform.ITransform;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

/**
 * 自定义滑动返回效果：前一页面从左边缘跟随移入，移动量为当前页面的一半
 */
public class ParallaxEdgeTransform implements ITransform {

    @Override
    public void transform(Canvas canvas, ParallaxBackLayout parallaxBackLayout, View child) {
        int left = (child.getLeft() - child.getWidth()) / 2;
        canvas.translate(left, 0);
    }
}
