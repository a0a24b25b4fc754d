/*
 * Checks that PopWindowHelper shows its content view as a focusable popup, either at a location or
 * as a drop-down under an anchor. It also checks that dismiss hides the popup and drops its focus,
 * and that the same helper can be shown again afterwards.
 */
package tsou.lib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopWindowHelperTest {

	@Test
	public void showsAtALocationOrAsADropDownAndDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView anchor = new TextView(activity);
		// The anchor is made the content view so it is attached to a window for the popup to use.
		activity.setContentView(anchor);
		TextView content = new TextView(activity);
		PopWindowHelper helper = new PopWindowHelper(anchor, content, 200, 100);
		helper.showAtLocation();
		assertTrue(helper.isShowing());
		PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertSame(content, shown.getContentView());
		assertTrue(shown.isFocusable());
		helper.dismiss();
		assertFalse(helper.isShowing());
		// Dismiss also clears focusability on the same PopupWindow object.
		assertFalse(shown.isFocusable());
		helper.showAsDropDown();
		assertTrue(helper.isShowing());
		helper.dismiss();
		assertFalse(helper.isShowing());
	}
}
