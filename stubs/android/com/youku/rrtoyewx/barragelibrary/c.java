// Stand-in for the barrage library's BarrageItem under its obfuscated name `c`, with its builder `c.a_2`:
// a(text), i(speed), b(textSize px), a(textColor), a(context) = build.
package com.youku.rrtoyewx.barragelibrary;

import android.content.Context;

public class c extends BarrageItem {

    public c(Context context) {
        super(context);
    }

    public static class a_2 {
        private String text = "";
        private int speed = 4;
        private float textSize;
        private int textColor = 0xffffffff;

        public a_2 a(String text) {
            this.text = text;
            return this;
        }

        public a_2 i(int speed) {
            this.speed = speed;
            return this;
        }

        public a_2 b(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public a_2 a(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public c a(Context context) {
            c item = new c(context);
            item.setup(text, speed, textSize, textColor);
            return item;
        }
    }
}
