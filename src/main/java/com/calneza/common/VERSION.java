/*
 * Holds the library's fixed version code and version name constants.
 */
package com.calneza.common;

public final class VERSION {
	public static final	int		VERSION_CODE = 0;
	public static final	String	VERSION_NAME = "1.0";
}
