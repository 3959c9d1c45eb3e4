package com.taltadex.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面布局：layout 为 -1 时不设置布局，inject 为 true 时注入视图、参数和点击事件
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface EActivity {
    int layout() default -1;

    boolean inject() default true;
}
