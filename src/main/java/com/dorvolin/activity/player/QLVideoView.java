/*
 * A VideoView subclass that adds no behavior; its two constructors allow creating it in code and
 * inflating it from layout XML.
 */
package com.dorvolin.activity.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放器视图：MediaControlOverlay / MiniMediaController 通过它读取进度、暂停、定位、播放
 */
public class QLVideoView extends VideoView {

    public QLVideoView(Context context) {
        super(context);
    }

    public QLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
