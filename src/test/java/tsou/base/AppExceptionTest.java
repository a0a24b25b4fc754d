/*
 * Tests AppException in two ways: how exceptions are sorted into types with their toast texts, and
 * what the uncaught-exception handler does in release and debug mode. A crash count is kept in
 * tmp/times on external storage, with a dated crash log beside it. setUp resets the count to 0 and
 * deletes today's log, so each test starts clean. NoExit keeps System.exit from ending the test
 * JVM and counts the attempts.
 */
package tsou.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import garrivio.android.tsou.activity.MainActivity;
import tsou.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppExceptionTest {

	/**
	 * Turns System.exit into a SecurityException, which AppManager.AppExit catches, so the test
	 * JVM lives on; counts the exits.
	 */
	static class NoExit extends SecurityManager {
		/**
		 * Number of System.exit calls seen; tests compare it with how often the code under test
		 * tried to quit.
		 */
		int exits;

		/**
		 * Allows every other permission check, so only exits are blocked while this manager is
		 * installed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			exits++;
			throw new SecurityException("exit " + status);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final NoExit noExit = new NoExit();
	private final File times = new File(Environment.getExternalStorageDirectory(), "tmp/times");
	/**
	 * The name follows the logName "crash" set in setUp with _yyyy_MM_dd of today appended, so it
	 * matches only a log written the same day.
	 */
	private final File log = new File(Environment.getExternalStorageDirectory(),
			"log/crash" + new SimpleDateFormat("_yyyy_MM_dd").format(new Date()) + ".log");
	private AppException handler;

	@Before
	public void setUp() throws Exception {
		System.setSecurityManager(noExit);
		times.getParentFile().mkdirs();
		// Starting from "0" makes the first crash write "1".
		Files.write(times.toPath(), "0".getBytes());
		log.delete();
		Config.init(app).clazz(AppException.IntentType.ACTIVITY, MainActivity.class).logName("crash");
		// Config keeps the context of its first init, which may be an earlier test's
		AppException.appContext = app;
		// the platform's handler, which the crash handler finds at its start
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {});
		// Taken after the default handler is set, so the crash handler finds that one at its
		// start.
		handler = AppException.getAppExceptionHandler();
	}

	@After
	public void tearDown() {
		// Restores normal exits and the default handler so later tests in the same JVM are
		// unaffected.
		System.setSecurityManager(null);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void sortsExceptionsIntoTypesWithTheirToasts() {
		Object[][] cases = { { new UnknownHostException(), AppException.TYPE_NETWORK, "网络连接失败，请检查网络设置" },
				{ new ConnectException(), AppException.TYPE_NETWORK, "网络连接失败，请检查网络设置" },
				{ new SocketException(), AppException.TYPE_HTTP_ERROR, "网络异常，请求超时" },
				{ new HttpException(), AppException.TYPE_HTTP_ERROR, "网络异常，请求超时" },
				{ new ConnectTimeoutException(), AppException.TYPE_TIME_OUT, "网络异常，读取数据超时" },
				{ new JSONException("j"), AppException.TYPE_JSON, "返回数据有误(JSON)" },
				{ new XmlPullParserException("x"), AppException.TYPE_XML, "返回数据有误(XML)" },
				{ new NullPointerException(), AppException.TYPE_NULL, "输入参数值非法" },
				{ new FileNotFoundException(), AppException.TYPE_IO, "读取文件失败" },
				{ new SocketTimeoutException(), AppException.TYPE_IO, "读取文件失败" },
				{ new IllegalStateException("出错了"), AppException.TYPE_DEFINE, "出错了" } };
		for (Object[] c : cases) {
			AppException e = AppException.e((Exception) c[0]);
			// The type constants are boxed in the Object array; the cast unboxes each to byte and
			// widens it to int to compare with getType(). The class name serves as the failure
			// message, so a wrong case names itself.
			assertEquals(c[0].getClass().getName(), (int) (byte) c[1], e.getType());
			e.makeToast(app);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		AppException http = AppException.http(404);
		// An exception that is already an AppException comes back as the same object, not wrapped.
		assertSame(http, AppException.e(http));
		http.makeToast(app);
		assertEquals("网络异常，错误码：404", ShadowToast.getTextOfLatestToast());
		AppException.refresh(new IOException()).makeToast(app);
		assertEquals("刷新界面时失败", ShadowToast.getTextOfLatestToast());
	}

	private static AlertDialog report() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aCrashInReleaseIsCountedLoggedAndReportedThenRestarts() throws Exception {
		// Registers an activity so that the exit after the report has something to finish.
		AppManager.getAppManager().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Config.init(app).resease(true);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// The count goes from 0 to 1, and the log holds the crash message.
		assertEquals("1", new String(Files.readAllBytes(times.toPath())));
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("boom"));
		// the report dialog shows from a thread of its own
		StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && report().isShowing());
		assertEquals("很抱歉，程序崩溃了...", shadowOf(report()).getMessage());
		// The neutral button leads to a restart: an alarm is scheduled for the activity class set
		// through Config, then the app exits exactly once.
		report().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		StubServer.waitFor(() -> noExit.exits > 0);
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		assertEquals(1, noExit.exits);
	}

	@Test
	public void theFourthCrashInARowResetsTheCountAndExits() throws Exception {
		Config.init(app).resease(true);
		// With three crashes already recorded this one is the fourth: the count resets to 1, and
		// the app exits without writing a log.
		Files.write(times.toPath(), "3".getBytes());
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals("1", new String(Files.readAllBytes(times.toPath())));
		assertEquals(1, noExit.exits);
		assertFalse(log.exists());
		// in debug mode a crash is counted, printed, and the app exits without a report
		Config.init(app).resease(false);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals("2", new String(Files.readAllBytes(times.toPath())));
		assertEquals(2, noExit.exits);
		assertFalse(log.exists());
	}
}
