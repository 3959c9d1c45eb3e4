package com.taltadex.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 窗口打开/关闭动画，0 为系统默认
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface EWindowAnimation {
    int openEnter() default 0;

    int openExit() default 0;

    int closeEnter() default 0;

    int closeExit() default 0;
}
