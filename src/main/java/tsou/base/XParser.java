/*
 * Static, process-wide dispatcher between an optional custom parser and a default parser.
 * parseContentDescription uses the custom parser's holder when non-null, else the default's;
 * parsed takes the holder cached on the root view under HOLDER_KEY, then runs the custom parser
 * and, unless disabled, the default one with the same holder and callback.
 */
package tsou.base;

import android.view.View;

public class XParser {
	private static IParser defaultParser = new DefaultParser();
	private static IParser customParser;
	private static boolean defaultParserEnabled = true;
	
	public static InjectHolder parseContentDescription(View rootView){
		InjectHolder holder = null;
		
		if(customParser != null){
			holder = customParser.parseContentDescription(rootView);
			if(holder != null) return holder;
		}
		
		return defaultParser.parseContentDescription(rootView);
	}
	
	/**
	 * parse given rootView.
	 * @param position 当前view被初始化所在adapter的位置，否则为-1
	 * @param adapter 所初始化view，可能是adapter/activity等
	 * @param data 用于填充adapter的数据
	 * @param rootView 需要被解析的根view
	 * @param callback 解析回调
	 */
	public static void parsed(int position, Object adapter, Object data, 
			View rootView, ParserCallBack callback){
		InjectHolder holder = null;
		if(rootView != null){
			holder = (InjectHolder)rootView.getTag(InjectAdapter.HOLDER_KEY);
		}
		
		// A root view without a cached holder is parsed again on each call, since the result is
		// not stored back here.
		if(holder  == null){
			holder = XParser.parseContentDescription(rootView);
		}
		// When both parsers are active the custom one runs first.
		if(customParser != null){
			customParser.parsed(position, adapter, data, holder, callback);
		}
		if(defaultParserEnabled){
			defaultParser.parsed(position, adapter, data, holder, callback);
		}
	}
	
	/**
	 * default parser is enabled.
	 * @param enabled
	 */
	public static void setEnableUsedDefaultParser(boolean enabled){
		defaultParserEnabled = enabled;
	}
	
	/**
	 * 设置自定义的view填充器，在默认填充器之前使用
	 * @param parser 自定义填充器
	 */
	public static void setParser(IParser parser){
		customParser = parser;
	}
	
	
	
}
