/*
 * Runtime-retained annotation for classes, with one boolean state that defaults to false. It can
 * be read through reflection while the app runs.
 */
package com.selrovik.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IsLogin {
	boolean state() default false;
}
