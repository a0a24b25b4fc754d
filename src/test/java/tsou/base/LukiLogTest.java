/*
 * Checks that LukiLog prints through android.util.Log only in debug mode, which
 * Config.resease(false) turns on, and how each call's line is prefixed and formatted; ShadowLog
 * records every line under the tag given.
 */
package tsou.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LukiLogTest {

	private static List<String> logged() {
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T"))
			logged.add(item.type + " " + item.msg);
		return logged;
	}

	@Test
	public void printsOnlyWhileEnabled() {
		Config config = Config.init(RuntimeEnvironment.getApplication());
		config.resease(false);
		assertTrue(AppException.debugMode);
		// Arguments are formatted into the message, while a call with none, as next, keeps a lone
		// % as written.
		LukiLog.i("T", "%d items", 3);
		LukiLog.w("T", "100%");
		LukiLog.start("T");
		LukiLog.end("T");
		LukiLog.e("T", new IllegalStateException("bad"));
		List<String> logged = logged();
		// Every message carries the TASK prefix, and start and end log at level 2: start writes an
		// empty line before its marker and end one after.
		assertEquals(asList(Log.INFO + " TASK     3 items", Log.WARN + " TASK     100%", "2 TASK     ",
				"2 TASK     ------------START--------------", "2 TASK     -------------END---------------",
				"2 TASK     "), logged.subList(0, 6));
		assertTrue(logged.get(6).startsWith(Log.ERROR + " TASK     bad\njava.lang.IllegalStateException: bad"));
		config.resease(true);
		assertFalse(AppException.debugMode);
		LukiLog.d("T", "hidden");
		LukiLog.e("T", "hidden");
		// With release mode on, neither call adds a line, so the count stays at seven.
		assertEquals(7, logged().size());
	}
}
