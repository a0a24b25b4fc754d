/*
 * Maps string keys to views; XParser returns one per root view and InjectAdapter caches it on each
 * cell under HOLDER_KEY.
 */
package tsou.base;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InjectHolder {
	private final Map<String, View> views = new HashMap<String, View>();
	
	public View get(String key){
		return views.get(key);
	}
	
	public Set<String> keySet(){
		return views.keySet();
	}
	
	public void put(String key, View value){
		views.put(key, value);
	}
	
	public int size(){
		return views.size();
	}
	
}
