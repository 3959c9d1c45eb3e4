/*
 * Marks a method that ViewInjector binds as the click handler for every listed view id.
 */
package com.taltadex.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件，方法参数为 View 或无参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Click {
    int[] value();
}
