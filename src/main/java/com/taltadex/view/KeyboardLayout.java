/*
 * Reports its own height changes as the soft keyboard showing or hiding. A shrink at the same
 * width counts as the keyboard showing, with the lost height as the keyboard height. A growth
 * counts as it hiding: the listener gets the last shown height, which is then reset to 0. The
 * listener set with setOnkbdStateListener receives these calls, and this class never passes
 * KEYBOARD_STATE_INIT.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局: 软键盘弹出/收起时(布局高度变小/变大)通知监听者, 并给出键盘高度
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private onKybdsChangeListener mListener;
    private int mKeyboardHeight;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ignores the first layout (oldh 0), an unchanged height and any width change; e.g. going
        // from 1920 to 1100 at the same width reports SHOW with a height of 820.
        if (oldh == 0 || h == oldh || w != oldw) {
            return;
        }
        if (h < oldh) {
            mKeyboardHeight = oldh - h;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW, mKeyboardHeight);
            }
        } else {
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE, mKeyboardHeight);
            }
            mKeyboardHeight = 0;
        }
    }

    public interface onKybdsChangeListener {
        /**
         * @param state  {@link #KEYBOARD_STATE_SHOW} 或 {@link #KEYBOARD_STATE_HIDE}
         * @param height 键盘高度
         */
        void onKeyBoardStateChange(int state, int height);
    }
}
