/*
 * Runtime, @Inherited annotation listing window settings for a class: title text or title
 * resource, action bar and home-as-up flags, fullscreen, screen orientation, and a background
 * given either as a resource or as an ARGB string.
 */
package com.taltadex.app;

import android.content.pm.ActivityInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 窗口设置：标题、方向、全屏、背景、标题栏
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface EWindow {
    String title() default "";

    int titleByRes() default -1;

    boolean customTitle() default true;

    boolean homeAsUp() default true;

    boolean noActionBar() default false;

    boolean fullscreen() default false;

    Orientation orientation() default Orientation.NONE;

    int backgroundByRes() default -1;

    String backgroundByArgb() default "";

    // Wraps ActivityInfo orientation constants; NONE maps to the unspecified orientation.
    enum Orientation {
        NONE(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
