/*
 * Checks that ViewInjectActivity fills @ViewInject fields with the views of their ids and binds
 * the handler methods named in the annotation. It also checks that a @ViewListener method is bound
 * to every id it lists. The activity records each handler call in heard, and the test fires every
 * kind of event once and compares the whole list. That checks both the binding and the order the
 * calls arrive in.
 */
package tsou.annotation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

	public static class Injected extends ViewInjectActivity {
		@ViewInject(id = 1, click = "onText", longClick = "onTextLong", touch = "onTouch")
		TextView text;
		@ViewInject(id = 2, itemClick = "onItem", itemLongClick = "onItemLong",
				select = @Select(selected = "onSelected", noSelected = "onNothing"))
		ListView list;
		@ViewInject(id = 3, checked = "onChecked")
		CheckBox box;
		/**
		 * Handlers append here in the order they run, and the final assertion depends on that
		 * order.
		 */
		final List<String> heard = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			// Ids are set from 1 in array order, so ids 1 to 3 match the annotated fields and ids
			// 4 and 5 serve only the @ViewListener methods.
			View[] views = { new TextView(this), new ListView(this), new CheckBox(this), new TextView(this),
					new TextView(this) };
			for (int i = 0; i < views.length; i++) {
				views[i].setId(i + 1);
				root.addView(views[i]);
			}
			setContentView(root);
		}

		/**
		 * The handlers are private, so binding must reach private methods by name.
		 */
		private void onText(View v) {
			heard.add("click");
		}

		private boolean onTextLong(View v) {
			heard.add("long click");
			// Returning true consumes the long click, and performLongClick reports that back to
			// the test.
			return true;
		}

		private boolean onTouch(View v, MotionEvent event) {
			heard.add("touch");
			return true;
		}

		private void onItem(AdapterView<?> parent, View view, int position, long id) {
			heard.add("item " + position);
		}

		private boolean onItemLong(AdapterView<?> parent, View view, int position, long id) {
			heard.add("item long " + position);
			return true;
		}

		private void onSelected(AdapterView<?> parent, View view, int position, long id) {
			heard.add("selected " + position);
		}

		private void onNothing(AdapterView<?> parent) {
			heard.add("nothing");
		}

		private void onChecked(CompoundButton button, boolean checked) {
			heard.add("checked " + checked);
		}

		/**
		 * One method is bound to two ids and tells them apart by v.getId().
		 */
		@ViewListener(ids = { 4, 5 })
		private void onButton(View v) {
			heard.add("button " + v.getId());
		}

		@ViewListener(ids = 4, type = ViewListener.ListenerType.LONG_CLICK)
		private boolean onButtonLong(View v) {
			heard.add("button long");
			// Returning false leaves the long click unconsumed; the test only checks that the
			// method ran.
			return false;
		}
	}

	@Test
	public void fillsFieldsAndBindsTheirHandlers() {
		Injected activity = Robolectric.buildActivity(Injected.class).setup().get();
		// The field holds the very view found under id 1.
		assertSame(activity.findViewById(1), activity.text);
		activity.text.performClick();
		assertTrue(activity.text.performLongClick());
		activity.text.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		// performItemClick takes the view, the position and the id; position 1 is what onItem
		// records.
		activity.list.performItemClick(null, 1, 1);
		activity.list.getOnItemLongClickListener().onItemLongClick(activity.list, null, 2, 2);
		// selected and nothing selected share the list's one listener
		activity.list.getOnItemSelectedListener().onItemSelected(activity.list, null, 3, 3);
		activity.list.getOnItemSelectedListener().onNothingSelected(activity.list);
		activity.box.setChecked(true);
		activity.findViewById(4).performClick();
		activity.findViewById(5).performClick();
		activity.findViewById(4).performLongClick();
		assertEquals(asList("click", "long click", "touch", "item 1", "item long 2", "selected 3", "nothing",
				"checked true", "button 4", "button 5", "button long"), activity.heard);
	}
}
