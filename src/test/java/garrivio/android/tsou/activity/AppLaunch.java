/*
 * run starts MainActivity and then handles one screen per loop. It prints the screen's texts,
 * waits a second, draws the decor view into a bitmap and writes it as a PNG, then taps the next
 * row named in -Dtaps. follow builds whichever activity the tap started, and start waits for that
 * activity's list. The loop ends when the taps run out, a tap value is blank or a tap opens
 * nothing.
 */
package garrivio.android.tsou.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tsou.StubServer;

/**
 * Runs the app in Robolectric against the content server of the app's setting (start
 * stubs/ContentServer.java first): prints the visible texts of each screen, saves it as
 * target/screen-N.png and taps the rows given in -Dtaps (from 1, a row a screen), following
 * each started activity. Its helpers drive the app's tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLaunch {

	@Test
	public void run() throws Exception {
		Activity activity = start(Robolectric.buildActivity(MainActivity.class).setup().get());
		// An unset property gives one empty entry, because "".split(",") is [""], so only screen 1
		// is shown. "2,1" taps row 2 on screen 1 and row 1 on screen 2, then stops after screen 3.
		String[] taps = System.getProperty("taps", "").split(",");
		for (int n = 1;; n++) {
			System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
			for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<String>()))
				System.out.println("  " + text);
			// time for the images
			long end = System.currentTimeMillis() + 1000;
			// The condition turns true one second after end was computed.
			StubServer.waitFor(() -> System.currentTimeMillis() > end);
			View root = activity.getWindow().getDecorView();
			// The decor view has its size from layout, fixed by the qualifiers at a 360 by 640 dp
			// window.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// FileOutputStream does not create directories, so target must already exist.
			FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png");
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// n > taps.length ends the run on the screen that the last listed tap opened.
			if (n > taps.length || taps[n - 1].trim().isEmpty())
				return;
			System.out.println("-- tap row " + taps[n - 1].trim());
			// parseInt throws on a value that is not a number, which fails the test.
			activity = tap(activity, Integer.parseInt(taps[n - 1].trim()));
			if (activity == null) {
				System.out.println("-- the tap opened nothing");
				return;
			}
		}
	}

	/**
	 * Waits for the activity's list to fill.
	 */
	static Activity start(Activity activity) throws InterruptedException {
		final ListView list = activity.findViewById(R.id.listView);
		// A null list makes the condition true at once, so screens without that view do not wait.
		StubServer.waitFor(() -> list == null || list.getCount() > 0);
		return activity;
	}

	/**
	 * Taps the row (from 1) as a user would: its first view that listens to clicks, else the row
	 * through the list. Returns what follow gives, or null when the screen has no such row.
	 */
	static Activity tap(Activity activity, int row) throws InterruptedException {
		ListView list = activity.findViewById(R.id.listView);
		// row counts from 1, so row equal to getCount is the last row.
		if (list == null || row > list.getCount())
			return null;
		// the row as the list shows it, or as its adapter makes it when it is off the screen
		View view = list.getChildAt(row - 1 - list.getFirstVisiblePosition());
		if (view == null)
			view = list.getAdapter().getView(row - 1, null, list);
		View target = clickable(view);
		// Clicking a view with its own listener matches adapters whose isNeedOnItemClick is false;
		// otherwise performItemClick goes through MainActivity.onItemClick.
		if (target != null)
			target.performClick();
		else
			list.performItemClick(view, row - 1, list.getItemIdAtPosition(row - 1));
		return follow(activity);
	}

	/**
	 * The activity that the given one started last, once it shows its data; null if none.
	 */
	static Activity follow(Activity activity) throws InterruptedException {
		// Takes the recorded started intent off Robolectric's queue, so each started activity is
		// followed only once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null)
			return null;
		// Only the class name's suffix is checked; any other target is built as MainActivity.
		Class<? extends Activity> type = next.getComponent().getClassName().endsWith("ContentActivity")
				? ContentActivity.class : MainActivity.class;
		return start(Robolectric.buildActivity(type, next).setup().get());
	}

	private static View clickable(View view) {
		// A depth-first search that checks the row itself first, then its children in order, and
		// returns the first view with a click listener.
		if (view.hasOnClickListeners())
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = clickable(((ViewGroup) view).getChildAt(i));
				if (child != null)
					return child;
			}
		}
		return null;
	}

	/**
	 * The texts of the shown TextViews under view, in screen order.
	 */
	static List<String> texts(View view, List<String> texts) {
		// isShown leaves out hidden views and views under hidden parents; empty texts are skipped
		// too.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		// A pre-order walk, so a parent's text comes before its children's.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}
}
