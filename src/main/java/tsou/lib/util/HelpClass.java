/*
 * Small string helpers.
 */
package tsou.lib.util;

import android.text.TextUtils;

public class HelpClass {

	/**
	 * true when s equals one of values.
	 */
	public static boolean isEqual(String s, String... values) {
		for (String value : values) {
			// Calling equals on the candidate lets s be null: isEqual(null, "1") is false.
			if (value.equals(s))
				return true;
		}
		return false;
	}

	/**
	 * true for null or "".
	 */
	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}
}
