package com.calneza.common.upgrade.utils;

import java.util.Locale;

/**
 * Byte counts for the download progress text.
 */
public class TransferUtils {
	private static final String[] SUFFIXES = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * The size in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.50KB", 512 gives
	 * "512B".
	 */
	public static String getAppropriateByteWithSuffix(long bytes) {
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < SUFFIXES.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + SUFFIXES[0] : String.format(Locale.US, "%.2f%s", size, SUFFIXES[unit]);
	}
}
