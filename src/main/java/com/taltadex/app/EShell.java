package com.taltadex.app;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 承载 BaseShellPage 的 Activity
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface EShell {
    Class<? extends Activity> value() default UIShellActivity.class;
}
