/*
 * Marks a method that ViewInjector binds as the item-click handler of the AdapterView with this
 * id.
 */
package com.taltadex.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AdapterView 的条目点击事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ItemClick {
    int value();
}
