/*
 * Marks a field that ViewInjector fills with the view found under this id, if one exists.
 */
package com.taltadex.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按 id 注入视图
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewById {
    int value();
}
