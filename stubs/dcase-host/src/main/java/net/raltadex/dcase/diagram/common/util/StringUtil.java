/* Stand-in for the D-Case diagram editor's StringUtil (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

/**
 * String checks.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/** True for null or "". */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** True for null, "" or white space only. */
	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().isEmpty();
	}
}
