/*
 * Static helper that rewrites slash-separated paths into the current platform's separator form.
 */
package com.ti.education.nav.shinycommproxy;

import java.io.File;

public final class ShinyCommproxyClientUtils {

	private ShinyCommproxyClientUtils() {
		// make sure this class is not instantiated
		super();
	}
	
	public static final String toPathOnSystem(final String input) {
		String output = input;
		if (null != output) {
			// Each run of forward or back slashes becomes one File.separator. The leading
			// backslash makes the replacement a literal even when the separator is a backslash. On
			// Unix "a//b\\c" gives "a/b/c", and null input is returned unchanged.
			output = output.replaceAll("[/\\\\]+", "\\" + File.separator);
		}
		return output;
	}
}
