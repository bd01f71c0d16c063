/*
 * Runtime-retained annotation on fields and parameters; its single required value picks one of the
 * two Type constants.
 */
package com.calneza.common.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface ResutDateFormat {
	Type value();

	public enum Type {
		YYYYMMDDHHMMSS,
		YYYYMMDD
	}
}
