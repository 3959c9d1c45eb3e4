/*
 * Declares a class-level annotation carrying a table name, kept at runtime for reflection;
 * PropInfo uses it with L_PROP_INFO.
 */
package com.taltadex.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于表的注解
 * Retention (RetentionPolicy.RUNTIME) 保留注解到运行期间。
 * Target (ElementType.TYPE) 目标是类型。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
