/*
 * A global screen width in pixels that MainActivity.onCreate stores from the display metrics; it
 * stays 0 until then.
 */
package tsou.lib.config;

public class StaticConstant {
	// screen width in pixels, set at start
	public static int sWidth;
}
