/*
 * Derives state colors from a base color: darken scales each RGB channel down by a clamped
 * fraction, and withAlpha replaces the alpha byte. Neither method uses its Context argument.
 */
package com.taltadex.view.shape;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;

/**
 * 颜色工具: 按下态加深, 禁用态半透明
 */
public class ColorUtil {

    /**
     * 按比例加深颜色 (fraction 0..1, 0.125 即暗 12.5%), 透明度不变
     */
    @ColorInt
    public static int darken(Context context, @ColorInt int color, float fraction) {
        // E.g. a fraction of 0.125 turns red 200 into round(200*0.875)=175.
        float factor = 1f - Math.max(0f, Math.min(1f, fraction));
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor),
                Math.round(Color.blue(color) * factor));
    }

    /**
     * 换成给定透明度 (0..255)
     */
    @ColorInt
    public static int withAlpha(Context context, @ColorInt int color, int alpha) {
        return (color & 0x00FFFFFF) | ((Math.max(0, Math.min(255, alpha)) & 0xFF) << 24);
    }
}
