/*
 * Listener that calls a named method on a target by reflection; constructor argument order picks
 * the click or long-click name. The method must be declared on the target's own class, taking
 * (View) when position is -1 or (View, int) otherwise.
 */
package tsou.base;

import android.view.View;

import java.lang.reflect.Method;

class ReflectiveViewListener implements View.OnLongClickListener, View.OnClickListener{
	final DefaultParser parser;
	private Object target;
	private String clickMethodName;
	private String longClickMethodName;
	private int position = -1;
	
	public ReflectiveViewListener(DefaultParser parser, int position, Object target, String clickMethodName) {
		this.parser = parser;
		this.target = target;
		this.clickMethodName = clickMethodName;
		this.position = position;
	}
	
	public ReflectiveViewListener(DefaultParser parser, int position, String longClickMethodName, Object target) {
		this.parser = parser;
		this.target = target;
		this.longClickMethodName = longClickMethodName;
		this.position = position;
	}
	
	private boolean invokeMethod(String methodName, View view){
		boolean isPerformed = false;
		Object performed;
		try{
			Method m = target.getClass().getDeclaredMethod(methodName, position == -1?new Class<?>[]{View.class}: new Class<?>[]{View.class, int.class});
			m.setAccessible(true);
			performed = position == -1 ? m.invoke(target, new Object[]{view}): m.invoke(target, new Object[]{view, position});
		}catch(Exception e){
			// A missing or failing method only logs a warning and reports the click unconsumed.
			LukiLog.w("DefaultParser", e.toString());
			return false;
		}
		try{
			// A void method returns null, whose toString throws; that is caught, so the result
			// stays false.
			isPerformed = Boolean.parseBoolean(performed.toString());
		}catch(Exception e){}
		return isPerformed;
	}

	@Override
	public void onClick(View view) {
		invokeMethod(clickMethodName, view);
	}

	@Override
	public boolean onLongClick(View view) {
		return invokeMethod(longClickMethodName, view);
	} 
}
