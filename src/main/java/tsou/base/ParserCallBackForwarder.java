/*
 * Routes parser callbacks to the adapter: views whose value could not be resolved go to
 * failedInjectView, and the finished holder goes to configViews.
 */
package tsou.base;

import android.view.View;

class ParserCallBackForwarder implements ParserCallBack {
	
	final InjectAdapter adapter;
	
	ParserCallBackForwarder(InjectAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void failedParserView(String key, View itemView, int position) {
		adapter.failedInjectView(key, itemView, position);
	}

	@Override
	public void viewsBack(InjectHolder holder, int position) {
		adapter.configViews(holder, position);
	}

}
