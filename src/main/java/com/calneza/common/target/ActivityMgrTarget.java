/*
 * Type annotation kept at run time, holding a no-title flag (default true), a full-screen flag
 * (default false) and an ActivityManager class.
 */
package com.calneza.common.target;

import com.calneza.common.support.manager.ActivityManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityMgrTarget {
	boolean noTitle() default true;
	boolean fillSrceen() default false;
	Class<? extends ActivityManager> value() default ActivityManager.class;	
}
