/*
 * Global switches for list row backgrounds. As non-final statics they can be changed at run time.
 */
package tsou.lib.config;

public class TsouConfig {
	// rows of template 1 alternate their backgrounds
	public static boolean LISTVIEW_HAS_DIFFERENT_BG = true;
	// the alternating background covers the whole row, icon included, not only its text
	public static boolean LISTVIEW_HAS_BG_INCLUDE_ICON = true;
}
