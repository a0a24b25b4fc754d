/*
 * Forwards Android view and list callbacks to methods of a target object, found by name at run
 * time. A listener holds one target and one method name per event kind. The fluent setters store a
 * name and return the same instance, so one object can serve several kinds. linkedToMethod builds
 * and attaches a listener for one kind, and each callback hands its arguments to invokeHandler,
 * which finds the method by the callback's exact parameter types and calls it.
 */
package tsou.annotation;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.lang.reflect.Method;

public class EventListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemLongClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Every handler name below is looked up on this object's class.
	 */
	private Object target;
	private String clickMethod;
	private String longClickMethod;
	private String itemClickMethod;
	private String itemLongClickMethod;
	private String touchMethod;
	private String checkedMethod;
	private String selectMethod;
	private String noSelectMethod;

	public EventListener(Object target) {
		this.target = target;
	}

	/**
	 * Invokes the named method of the target by reflection and returns
	 * its result as a boolean (false when it returns nothing or fails).
	 */
	private boolean invokeHandler(String handlerName, Class<?>[] paramtypes,
			Object... params) {
		boolean ret = false;
		try {
			// getDeclaredMethod sees only methods declared on the target's own class, private ones
			// included but not inherited ones, and it needs an exact parameter match; a click
			// handler must take exactly one View.
			Method m = target.getClass().getDeclaredMethod(handlerName,
					paramtypes);
			if (m == null) {
				throw new NoSuchMethodException("no such method:"+handlerName);
			}
			// Lets private handler methods be called.
			m.setAccessible(true);
			Object r = m.invoke(target, params);
			if (r != null) {
				// Only a result whose text is "true", in any case, counts as true, so a void
				// handler yields false. For onLongClick, onTouch and onItemLongClick, this value
				// tells Android whether the event was consumed.
				ret = Boolean.valueOf(r.toString());
			}
		} catch (Exception e) {
			// An unset (null) name or a missing method fails the lookup above; the trace is
			// printed and the callback reports false.
			e.printStackTrace();
		}
		return ret;
	}

	public static void linkedToMethod(Object ownerActivity,
			ViewListener.ListenerType type, View view, String methodName) {
		// A null name binds nothing and leaves any current listener on the view.
		if (methodName == null)
			return;
		// Each binding gets a fresh listener, so a click and a long click on one view use separate
		// objects.
		EventListener listener = new EventListener(ownerActivity);
		switch (type) {
		case CLICK:
			view.setOnClickListener(listener.click(methodName));
			break;
		case LONG_CLICK:
			view.setOnLongClickListener(listener.longClick(methodName));
			break;
		// List-only and checkable-only kinds are ignored silently when the view is not of that
		// type.
		case ITEM_CLICK:
			if (view instanceof AbsListView) {
				((AbsListView) view).setOnItemClickListener(listener
						.itemClick(methodName));
			}
			break;
		case ITEM_LONG_CLICK:
			if (view instanceof AbsListView) {
				((AbsListView) view).setOnItemLongClickListener(listener
						.itemLongClick(methodName));
			}
			break;
		case TOUCH:
			view.setOnTouchListener(listener.touch(methodName));
			break;
		case CHECKED:
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setOnCheckedChangeListener(listener
						.checked(methodName));
			}
			break;
		case SELECTED:
			if (view instanceof AbsListView) {
				// Share one listener with an already bound "nothing selected" handler
				AdapterView.OnItemSelectedListener current = ((AbsListView) view).getOnItemSelectedListener();
				// A view holds only one item-selected listener, so a new one would lose the other
				// name. Reusing the existing listener for the same target keeps both names.
				if (current instanceof EventListener && ((EventListener) current).target == ownerActivity) {
					listener = (EventListener) current;
				}
				((AbsListView) view).setOnItemSelectedListener(listener
						.select(methodName));
			}
			break;
		case NOSELECT:
			if (view instanceof AbsListView) {
				// Share one listener with an already bound "selected" handler
				AdapterView.OnItemSelectedListener current = ((AbsListView) view).getOnItemSelectedListener();
				if (current instanceof EventListener && ((EventListener) current).target == ownerActivity) {
					listener = (EventListener) current;
				}
				((AbsListView) view).setOnItemSelectedListener(listener
						.noSelect(methodName));
			}
			break;
		default:
			break;
		}
	}

	public EventListener checked(String handlerName) {
		this.checkedMethod = handlerName;
		return this;
	}

	public EventListener click(String handlerName) {
		this.clickMethod = handlerName;
		return this;
	}

	public EventListener itemClick(String handlerName) {
		this.itemClickMethod = handlerName;
		return this;
	}

	public EventListener itemLongClick(String handlerName) {
		this.itemLongClickMethod = handlerName;
		return this;
	}

	public EventListener longClick(String handlerName) {
		this.longClickMethod = handlerName;
		return this;
	}

	public EventListener noSelect(String handlerName) {
		this.noSelectMethod = handlerName;
		return this;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		invokeHandler(checkedMethod, new Class<?>[] { CompoundButton.class,
				boolean.class }, buttonView, isChecked);
	}

	@Override
	public void onClick(View v) {
		invokeHandler(clickMethod, new Class<?>[] { View.class }, v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		invokeHandler(itemClickMethod, new Class<?>[] { AdapterView.class,
				View.class, int.class, long.class }, parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return invokeHandler(itemLongClickMethod, new Class<?>[] {
				AdapterView.class, View.class, int.class, long.class }, parent,
				view, position, id);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		invokeHandler(selectMethod, new Class<?>[] { AdapterView.class,
				View.class, int.class, long.class }, parent, view, position, id);
	}

	@Override
	public boolean onLongClick(View v) {
		return invokeHandler(longClickMethod, new Class<?>[] { View.class }, v);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invokeHandler(noSelectMethod, new Class<?>[] { AdapterView.class },
				parent);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return invokeHandler(touchMethod, new Class<?>[] { View.class,
				MotionEvent.class }, view, event);
	}

	public EventListener select(String handlerName) {
		this.selectMethod = handlerName;
		return this;
	}

	public EventListener touch(String handlerName) {
		this.touchMethod = handlerName;
		return this;
	}

}
