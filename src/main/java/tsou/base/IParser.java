/*
 * The constants are the tag prefixes a content description may use; parseContentDescription
 * collects marked views and parsed binds data to them.
 */
package tsou.base;

import android.view.View;

public interface IParser {

	public static final String TAG_VALUE = "value";
	public static final String TAG_FORMAT = "format";
	public static final String TAG_CLICK = "click";
	public static final String TAG_LONG_CLICK = "longclick";
	public static final String TAG_ADAPTER = "adapter";

	InjectHolder parseContentDescription(View rootView);

	void parsed(int position, Object markObject, Object data,
			InjectHolder holder, ParserCallBack callBack);
}
