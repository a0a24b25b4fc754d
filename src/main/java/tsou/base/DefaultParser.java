/*
 * Binds data objects to views that are marked through their content descriptions.
 * parseContentDescription walks a view tree once and keys each marked view by its description.
 * parsed splits each key into pipe-separated tag:argument parts and resolves the value path
 * against the data by reflection. It then writes the result into the view, attaches click
 * listeners and reports to a ParserCallBack.
 */
package tsou.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultParser implements IParser {

	/**
	 * Returns 0 for text that is not an integer, so a bad index selects the first element.
	 */
	private int toInt(Object field) {
		int temp = 0;
		try {
			temp = Integer.parseInt(field.toString());
		} catch (Exception e) {
		}
		return temp;
	}

	private Object invokeMethod(Object obj, String methodName) throws Exception {
		Method method = obj.getClass().getDeclaredMethod(methodName);
		method.setAccessible(true);
		return method.invoke(obj);
	}

	/**
	 * getDeclaredField and getDeclaredMethod find only members declared on the object's own
	 * runtime class, not inherited ones.
	 */
	private Object readField(Object obj, String valueName) throws Exception {
		Field field = obj.getClass().getDeclaredField(valueName);
		field.setAccessible(true);
		return field.get(obj);
	}

	private Object instantiate(String className) throws Exception {
		Class<?> c = Class.forName(className);
		return c.newInstance();
	}

	private static final String TAG = "DefaultParser";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindView(final int position, View view, String key,
			String valueName, String format, Object markObject,
			String adapterName, ParserCallBack callBack) {
		Object markObjectTemp = null;

		// "this" binds the data object itself. Otherwise valueName is a comma-separated path.
		// Example: "items-2,title" reads items, takes element 2 of a List or array (a Map is
		// looked up by the string "2"), then reads title from that element.
		if ("this".equals(valueName)) {
			markObjectTemp = markObject;
		} else {
			String[] fields = valueName.split(",");
			markObjectTemp = markObject;
			try {
				for (int i = 0; i < fields.length; i++) {
					String[] values = null;
					if (fields[i].contains("-")) {
						values = fields[i].split("-");
						valueName = values[0];
					} else {
						valueName = fields[i];
						values = null;
					}
					// The field is tried first, then a no-argument method of the same name. A null
					// or void result aborts the whole path.
					try {
						markObjectTemp = readField(markObjectTemp, valueName);
					} catch (Exception e) {
						Object result = invokeMethod(markObjectTemp, valueName);
						if (result == null
								|| result.getClass().getSimpleName()
										.equals("Void"))
							throw new IllegalArgumentException(
									"The method '" + valueName
											+ "' return value must not be void");
						markObjectTemp = result;
					}
					if (values != null) {
						try {
							for (int j = 1; j < values.length; j++) {
								if (markObjectTemp instanceof List) {
									markObjectTemp = ((List) markObjectTemp)
											.get(toInt(values[j]));
								} else if (markObjectTemp instanceof Object[]) {
									markObjectTemp = ((Object[]) markObjectTemp)[toInt(values[j])];
								} else if (markObjectTemp instanceof Map) {
									markObjectTemp = ((Map) markObjectTemp)
											.get(values[j]);
								}
							}
						} catch (Exception e) {
							// An indexing failure stops the walk but keeps the value reached so
							// far, and that value is then bound.
							LukiLog.w("Adapter", e.toString());
							break;
						}
					}
				}
			} catch (Exception e) {
				// Any lookup failure leaves the value null, so the view is reported through
				// failedParserView and left unchanged.
				LukiLog.w(
						"Adapter",
						"can't find this field or method '"
								+ valueName
								+ "("
								+ key
								+ ")"
								+ "' in "
								+ (markObjectTemp == null ? null : markObjectTemp.getClass())
								+ ". Please check carefully !!  " + e.toString());
				markObjectTemp = null;
			}

		}

		// A value whose text is "true" or "false" only toggles visibility between VISIBLE and
		// INVISIBLE.
		if (markObjectTemp != null) {
			// 如果数据等于true或者false，直接管理view的显示与隐藏
			if ("true".equals(markObjectTemp.toString())
					|| "false".equals(markObjectTemp.toString())) {
				if (Boolean.parseBoolean(markObjectTemp.toString())) {
					// 显示view
					view.setVisibility(View.VISIBLE);
				} else {
					// 隐藏view
					view.setVisibility(View.INVISIBLE);
				}
			} else {
				view.setVisibility(View.VISIBLE);
				// format applies only to CharSequence, Double, Float and Integer values, e.g.
				// Integer 5 with "%03d" gives "005". Other types, or an empty result, fall back to
				// toString.
				if (view instanceof TextView) {
					String s = null;
					if (markObjectTemp instanceof CharSequence) {
						s = markObjectTemp.toString();
						if (null != format) {
							s = String.format(format, s);
						}
					} else if (markObjectTemp instanceof Double) {
						double d = Double.parseDouble(markObjectTemp.toString());
						if (null != format) {
							s = String.format(format, d);
						}
					} else if (markObjectTemp instanceof Float) {
						float f = Float.parseFloat(markObjectTemp.toString());
						if (null != format) {
							s = String.format(format, f);
						}
					} else if (markObjectTemp instanceof Integer) {
						int i = Integer.parseInt(markObjectTemp.toString());
						if (null != format) {
							s = String.format(format, i);
						}
					}
					if (TextUtils.isEmpty(s)) {
						s = markObjectTemp.toString();
					}
					((TextView) view).setText(s);
				} else if (view instanceof XImage) {
					((XImage) view).loadImageByURL(markObjectTemp.toString());
				} else if (!(view instanceof ImageView) && view instanceof AdapterView) {
					// adapterName must name an InjectAdapter with a no-argument constructor, and
					// the value must be a List. Failures are only logged.
					try {
						InjectAdapter adapter = (InjectAdapter) instantiate(adapterName);
						adapter.addAll((List) markObjectTemp);
						((AdapterView) view).setAdapter(adapter);
					} catch (Exception e) {
						LukiLog.w(TAG, e.toString());
					}
				}
			}
		} else {
			if (null != callBack) {
				callBack.failedParserView(key, view, position);
			}
		}
	}

	@Override
	public InjectHolder parseContentDescription(View rootView) {
		InjectHolder holder = new InjectHolder();
		collectViews(rootView, holder);
		return holder;
	}

	/**
	 * Collects the root only when it is not a ViewGroup. Otherwise it collects each child and
	 * walks nested groups recursively, depth first.
	 */
	private void collectViews(View view, InjectHolder holder) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				collectDescription(child, holder);
				if (child instanceof ViewGroup) {
					collectViews(child, holder);
				}
			}
		} else {
			collectDescription(view, holder);
		}
	}

	private void collectDescription(View view, InjectHolder holder) {
		CharSequence description = view.getContentDescription();
		if (null != description
				&& !"".equals(description.toString()
						.trim())) {
			holder.put(description.toString(), view);
		}
	}

	@Override
	public void parsed(int position, Object markObject, Object data,
			InjectHolder holder, ParserCallBack callBack) {
		if (holder.size() > 0) {
			Iterator<String> iterator = holder.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Example: "value:user,name | format:Hi %s | click:onTap" yields valueName
				// "user,name", format "Hi %s" and onclickMethod "onTap". Parts are trimmed before
				// the prefix test, and a part that matches no tag is ignored.
				String[] keyArgs = key.split("[|]");
				String valueName = null;
				String onclickMethod = null;
				String onLongClickMethod = null;
				String format = null;
				String adapter = null;
				for (int i = 0, size = keyArgs.length; i < size; i++) {
					keyArgs[i] = keyArgs[i].trim();
					if (keyArgs[i].startsWith(IParser.TAG_VALUE)) {
						valueName = keyArgs[i].replace(IParser.TAG_VALUE + ":",
								"");
					} else if (keyArgs[i].startsWith(IParser.TAG_FORMAT)) {
						format = keyArgs[i].replace(IParser.TAG_FORMAT + ":",
								"");
					} else if (keyArgs[i].startsWith(IParser.TAG_CLICK)) {
						onclickMethod = keyArgs[i].replace(IParser.TAG_CLICK
								+ ":", "");
					} else if (keyArgs[i].startsWith(IParser.TAG_LONG_CLICK)) {
						onLongClickMethod = keyArgs[i].replace(
								IParser.TAG_LONG_CLICK + ":",
								"");
					} else if (keyArgs[i].startsWith(IParser.TAG_ADAPTER)) {
						adapter = keyArgs[i].replace(IParser.TAG_ADAPTER + ":",
								"");
					}
				}
				View subView = holder.get(key);
				// Values come from data, while click handlers receive markObject. Binding is
				// skipped when data is null or no value tag was given.
				if (!TextUtils.isEmpty(valueName) && data != null) {
					bindView(position, subView, key, valueName, format, data,
							adapter, callBack);
				}
				if (!TextUtils.isEmpty(onclickMethod)) {
					subView.setOnClickListener(new ReflectiveViewListener(this,
							position, markObject, onclickMethod));
				}
				if (!TextUtils.isEmpty(onLongClickMethod)) {
					subView.setOnLongClickListener(new ReflectiveViewListener(
							this, position, onLongClickMethod, markObject));
				}
			}
		}
		// Runs after every key has been handled, even when the holder is empty.
		if (null != callBack) {
			callBack.viewsBack(holder, position);
		}
	}

}
