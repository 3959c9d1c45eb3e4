/*
 * Runtime-retained annotation for types, inherited by subclasses, that configures the title bar:
 * custom title view, home-as-up, and a title given as text or resource id.
 */
package com.taltadex.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
/**
 * 自定义标题视图
 * 
 */
public @interface EActionBar {
	public boolean customTitle() default true;

	public boolean homeAsUp() default true;

	public String title() default " ";
	
	public int titleByRes() default -1;
}
