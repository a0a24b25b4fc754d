/*
 * Wires an object's annotated fields and methods to views found under a root view. Fields come
 * first: each @ViewInject field is assigned the view with its id, then each non-empty handler name
 * on it is bound through EventListener.linkedToMethod. Methods come next: each @ViewListener
 * method is bound by its own name to every view in its id list. For every kind except selection
 * this replaces the listener, so a method binding on the same view and event overrides a field
 * binding.
 */
package tsou.annotation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjectUtil {
	private static void injectFields(Object ownerActivity, View contextView) {
		// getDeclaredFields covers only the object's own class, so annotated fields in a
		// superclass are not injected.
		Field[] fields = ownerActivity.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				ViewInject viewInjectField = field.getAnnotation(ViewInject.class);
				if (viewInjectField != null) {
					int viewInt = viewInjectField.id();
					try {
						field.setAccessible(true);
						// findViewById gives null for an id not under contextView; the field then
						// stays null and bindListener skips its handlers.
						field.set(ownerActivity,
								contextView.findViewById(viewInt));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String methodName = viewInjectField.click();
					// TextUtils.isEmpty treats null and empty alike, so an unset name binds
					// nothing.
					if (!TextUtils.isEmpty(methodName)) {
						bindListener(ownerActivity, ViewListener.ListenerType.CLICK, field,
								methodName);
					}
					methodName = viewInjectField.longClick();
					if (!TextUtils.isEmpty(methodName)) {
						bindListener(ownerActivity, ViewListener.ListenerType.LONG_CLICK,
								field, methodName);
					}
					methodName = viewInjectField.itemClick();
					if (!TextUtils.isEmpty(methodName)) {
						bindListener(ownerActivity, ViewListener.ListenerType.ITEM_CLICK,
								field, methodName);
					}
					methodName = viewInjectField.itemLongClick();
					if (!TextUtils.isEmpty(methodName)) {
						bindListener(ownerActivity,
								ViewListener.ListenerType.ITEM_LONG_CLICK, field, methodName);
					}
					methodName = viewInjectField.touch();
					if (!TextUtils.isEmpty(methodName)) {
						bindListener(ownerActivity, ViewListener.ListenerType.TOUCH, field,
								methodName);
					}
					methodName = viewInjectField.checked();
					if (!TextUtils.isEmpty(methodName)) {
						bindListener(ownerActivity, ViewListener.ListenerType.CHECKED,
								field, methodName);
					}
					// The selected binding runs first so the nothing-selected binding finds and
					// reuses its listener. noSelected is passed on even when it is empty.
					Select select = viewInjectField.select();
					if(!TextUtils.isEmpty(select.selected())){
						bindListener(ownerActivity, ViewListener.ListenerType.SELECTED,
								field, select.selected());
						bindListener(ownerActivity, ViewListener.ListenerType.NOSELECT,
								field, select.noSelected());
					}
				}
			}
		}
	}
	
	private static void bindListener(Object ownerActivity,
			ViewListener.ListenerType listenerType, Field field, String methodName) {
		Object fieldObject;
		try {
			// Reads the field back instead of searching again, so handlers bind only when
			// injection left a View there.
			fieldObject = field.get(ownerActivity);
			if (fieldObject instanceof View) {
				EventListener.linkedToMethod(ownerActivity, listenerType, (View) fieldObject, methodName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void injectMethods(Object ownerActivity, View contextView) {
		Method[] methods = ownerActivity.getClass().getDeclaredMethods();
		if(methods != null && methods.length > 0){
			for(Method method : methods){
				ViewListener viewMethodAnnotation = method.getAnnotation(ViewListener.class);
				if(viewMethodAnnotation != null){
					int[] ids = viewMethodAnnotation.ids();
					if (ids != null && ids.length > 0) {
						for (int id : ids) {
							// Ids not found under contextView are skipped.
							View view = contextView.findViewById(id);
							if (view != null) {
								EventListener.linkedToMethod(ownerActivity,
										viewMethodAnnotation.type(), view, method.getName());
							}
						}
					}
				}
			}
		}
	}

	public static void initViewInject(Activity ownerActivity) {
		// Searching from the decor view finds ids anywhere in the activity's window.
		View contextView = ownerActivity.getWindow().getDecorView();
		initViewInject(ownerActivity, contextView);
	}

	/**
	 * Injects the annotated view fields and listener methods of any object
	 * from the given view.
	 */
	public static void initViewInject(Object ownerActivity, View contextView) {
		injectFields(ownerActivity, contextView);
		injectMethods(ownerActivity, contextView);
	}
}
