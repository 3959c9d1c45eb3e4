/*
 * An ImageView that catches any Exception thrown while drawing and prints its stack trace, so that
 * frame is not drawn and the exception does not reach the caller.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 绘制时捕获异常（如位图已被回收）的 ImageView，避免崩溃
 */
public class CatchErrorImageView extends ImageView {

    public CatchErrorImageView(Context context) {
        super(context);
    }

    public CatchErrorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
