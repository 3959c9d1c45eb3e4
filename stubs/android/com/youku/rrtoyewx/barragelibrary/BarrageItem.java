// Stand-in for the barrage (danmaku) library's BarrageItem (GitHub-only, not served): one line of text that a
// BarrageView moves across from right to left at its speed (pixels per frame).
package com.youku.rrtoyewx.barragelibrary;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class BarrageItem extends TextView {
    private int speed = 4;

    public BarrageItem(Context context) {
        super(context);
        setSingleLine(true);
    }

    public int getSpeed() {
        return speed;
    }

    void setup(String text, int speed, float textSizePx, int textColor) {
        setText(text);
        this.speed = Math.max(1, speed);
        if (textSizePx > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        setTextColor(textColor);
    }

    public static class Builder {
        private String text = "";
        private int speed = 4;
        private float textSize;
        private int textColor = 0xffffffff;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder speed(int speed) {
            this.speed = speed;
            return this;
        }

        /** Text size in pixels. */
        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public BarrageItem build(Context context) {
            BarrageItem item = new BarrageItem(context);
            item.setup(text, speed, textSize, textColor);
            return item;
        }
    }
}
