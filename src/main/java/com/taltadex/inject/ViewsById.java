/*
 * Field annotation kept at run time, so reflection can read its id list while the program runs.
 */
package com.taltadex.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按一组 id 注入视图数组
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewsById {
    // The ids, in the order written; an empty array is allowed.
    int[] value();
}
