/*
 * The method-side counterpart of ViewInject: it sits on the handler and lists the view ids, so one
 * method can serve several views. RUNTIME retention lets reflection find it.
 */
package tsou.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method that ViewInjectUtil binds as the listener of the given type on each view of ids.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ViewListener {
	int[] ids();

	// Without a type, the method is bound as a click listener.
	ListenerType type() default ListenerType.CLICK;

	public enum ListenerType {
		CLICK, LONG_CLICK, ITEM_CLICK, ITEM_LONG_CLICK, TOUCH, CHECKED, SELECTED, NOSELECT
	}
}
