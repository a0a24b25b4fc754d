/*
 * Tests two things: SimpleAdapter laying several items into each row from one layout, and XParser
 * binding plain views through content descriptions. A description names what to bind, how to
 * format it and which handlers to call. The first test builds a two-column adapter over three
 * rows. The second parses a hand-built view tree against a nested Data object, with this test
 * object owning the handlers.
 */
package tsou.base;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import garrivio.android.tsou.activity.R;

@RunWith(RobolectricTestRunner.class)
public class InjectAdapterTest {

	// list_menu_item_3 binds title and logo
	static class Row {
		final String title;
		/**
		 * Always null, so the bound logo view is hidden.
		 */
		final String logo = null;

		Row(String title) {
			this.title = title;
		}
	}

	static class Rows extends SimpleAdapter<Row> {
		/**
		 * Positions passed to onItemClick, in click order.
		 */
		final List<Integer> clicked = new ArrayList<Integer>();

		Rows() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		protected int getColumnCount() {
			return 2;
		}

		@Override
		protected int defaultLayoutResId() {
			return R.layout.list_menu_item_3;
		}

		@Override
		protected void configViews(InjectHolder holder, int position) {
		}

		@Override
		protected void onItemClick(int position) {
			clicked.add(position);
		}
	}

	@Test
	public void bindsItemsSeveralARowAndDeletesOnALongPress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Config.init(activity);
		Rows adapter = new Rows();
		// Set by hand because the constructor got the Application; views and the delete dialog are
		// then built on the activity.
		adapter.mContext = activity;
		adapter.addAll(asList(new Row("a"), new Row("b"), new Row("c")));
		// Three items two a row give (3 + 1) / 2 = 2 rows.
		assertEquals(2, adapter.getCount());
		ViewGroup row = (ViewGroup) adapter.getView(1, null, new ListView(activity));
		ViewGroup cell = (ViewGroup) row.getChildAt(0);
		// Row 1 starts at item 1 × 2 = 2, so its first cell shows "c"; the cell's first child is
		// the logo and its second the title.
		assertEquals("c", ((TextView) cell.getChildAt(1)).getText());
		// the logo that is not there hides its view; the cell past the end hides
		assertEquals(INVISIBLE, cell.getChildAt(0).getVisibility());
		assertEquals(INVISIBLE, row.getChildAt(1).getVisibility());
		cell.performClick();
		// The cell reports its item position, row 1 × 2 columns + column 0 = 2, not the row index.
		assertEquals(asList(2), adapter.clicked);
		assertTrue(cell.performLongClick());
		// A long press asks before deleting, and the negative button leaves all three items.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, adapter.mData.size());
		cell.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button removes the pressed item, c, leaving a and b.
		assertEquals(asList("a", "b"), asList(adapter.getItem(0).title, adapter.getItem(1).title));
	}

	static class Data {
		String name = "名";
		Data inner;
		List<String> tags = asList("x", "y");
		String[] codes = { "c0", "c1" };
		Map<String, String> map = Collections.singletonMap("k", "v");
		Double price = 3.0;
		Integer count = 7;
		boolean shown = true;
		boolean hidden = false;
		List<Row> rows = asList(new Row("r"));

		String label() {
			return "方法";
		}

		@Override
		public String toString() {
			return "数据";
		}
	}

	private final List<String> heard = new ArrayList<String>();

	private void onTap(View view, int position) {
		heard.add("tap " + position);
	}

	private boolean onHold(View view, int position) {
		heard.add("hold " + position);
		return true;
	}

	private static <V extends View> V add(ViewGroup root, V view, String description) {
		view.setContentDescription(description);
		root.addView(view);
		return view;
	}

	@Test
	public void contentDescriptionsBindValuesFormatsHandlersAndLists() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Config.init(activity);
		LinearLayout root = new LinearLayout(activity);
		// A comma walks into a field of a field, and a dash indexes a list, an array or a map key.
		// "| format:" applies a format string, "this" is the data object itself, and a bare name
		// may call a method.
		String[] values = { "inner,name", "tags-1", "codes-0", "map-k", "tags-9", "price | format:%.2f",
				"count | format:%d件", "name | format:《%s》", "this", "label" };
		for (String value : values)
			add(root, new TextView(activity), "value:" + value);
		View shown = add(root, new View(activity), "value:shown");
		// A boolean value sets visibility, so true must show even a view that starts GONE.
		shown.setVisibility(GONE);
		View hidden = add(root, new View(activity), "value:hidden");
		add(root, new View(activity), "value:missing");
		View tap = add(root, new View(activity), "click:onTap | longclick:onHold");
		// The adapter is created from its class name and given the rows list.
		ListView rows = add(root, new ListView(activity), "value:rows | adapter:tsou.base.InjectAdapterTest$Rows");
		Data data = new Data();
		data.inner = new Data();
		data.inner.name = "内";
		final List<String> failed = new ArrayList<String>();
		// Position 4 reaches the handlers, which live on this test object passed as the mark
		// object.
		XParser.parsed(4, this, data, root, new ParserCallBack() {
			@Override
			public void failedParserView(String idName, View itemView, int position) {
				failed.add(idName);
			}

			@Override
			public void viewsBack(InjectHolder viewHolder, int position) {
			}
		});
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < values.length; i++)
			texts.add(((TextView) root.getChildAt(i)).getText().toString());
		// a bad index keeps the value reached before it
		assertEquals(asList("内", "y", "c0", "v", "[x, y]", "3.00", "7件", "《名》", "数据", "方法"), texts);
		assertEquals(VISIBLE, shown.getVisibility());
		assertEquals(INVISIBLE, hidden.getVisibility());
		// Only the description that names no field is reported, by its full text.
		assertEquals(asList("value:missing"), failed);
		tap.performClick();
		assertTrue(tap.performLongClick());
		assertEquals(asList("tap 4", "hold 4"), heard);
		// The one-entry rows list becomes the adapter's data.
		assertEquals(1, ((Rows) rows.getAdapter()).mData.size());
		// a custom parser runs first, and alone once the default one is off
		XParser.setParser(new IParser() {
			@Override
			public InjectHolder parseContentDescription(View rootView) {
				return null;
			}

			@Override
			public void parsed(int position, Object markObject, Object data, InjectHolder holder,
					ParserCallBack callBack) {
				((TextView) holder.get("value:this")).setText("自定义");
			}
		});
		XParser.setEnableUsedDefaultParser(false);
		try {
			// A null callback is accepted here, where only the custom parser runs.
			XParser.parsed(0, this, data, root, null);
		} finally {
			XParser.setParser(null);
			XParser.setEnableUsedDefaultParser(true);
		}
		// Child 8 is the "this" view, which the default parser had set to the data's toString.
		assertEquals("自定义", ((TextView) root.getChildAt(8)).getText());
	}
}
