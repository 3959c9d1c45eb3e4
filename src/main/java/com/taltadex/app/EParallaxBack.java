/*
 * Runtime annotation a class carries to describe its swipe-back behaviour; because it is
 * @Inherited, subclasses of an annotated class report the same settings. Each nested enum wraps
 * one ParallaxBackLayout int constant, and getValue hands that int back so the setting can be
 * passed straight to the layout.
 */
package com.taltadex.app;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 滑动返回设置，取值交给 ParallaxBackLayout
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface EParallaxBack {
    boolean enabled() default true;

    Edge edge() default Edge.LEFT;

    Layout layout() default Layout.PARALLAX;

    EdgeMode edgeMode() default EdgeMode.EDGE;

    // Only the left edge is offered; the constructor stores the library constant it maps to.
    enum Edge {
        LEFT(ParallaxBackLayout.EDGE_LEFT);

        private final int value;

        Edge(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Both layout modes map one-to-one onto ParallaxBackLayout constants; PARALLAX is the default.
    enum Layout {
        CUSTOM(ParallaxBackLayout.LAYOUT_CUSTOM), PARALLAX(ParallaxBackLayout.LAYOUT_PARALLAX);

        private final int value;

        Layout(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum EdgeMode {
        EDGE(ParallaxBackLayout.EDGE_MODE_DEFAULT);

        private final int value;

        EdgeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
