/*
 * Reports itself as focused at all times, so single-line marquee text keeps scrolling without the
 * view really holding focus.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为获得焦点的TextView, 单行时跑马灯(MARQUEE)持续滚动
 */
public class FTextView extends TextView {

    public FTextView(Context context) {
        super(context);
    }

    public FTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
