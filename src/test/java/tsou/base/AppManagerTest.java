/*
 * Walks AppManager's shared activity stack through adding, finishing, removing and exiting. The
 * manager is a singleton, so the test first finishes whatever earlier tests left in it. Each step
 * depends on the stack the previous one left. Exits run under NoExit, so System.exit is only
 * counted.
 */
package tsou.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import tsou.annotation.ViewInjectActivity;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	private static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		// Each started activity is pushed onto the manager, and the last one pushed is
		// currentActivity().
		AppManager.getAppManager().addActivity(activity);
		return activity;
	}

	@Test
	public void keepsAndFinishesTheActivities() {
		AppManager manager = AppManager.getAppManager();
		manager.size();
		manager.finishAllActivity();
		Activity a = start(Activity.class);
		Activity b = start(ViewInjectActivity.class);
		Activity c = start(Activity.class);
		assertSame(c, manager.currentActivity());
		manager.finishActivity();
		assertTrue(c.isFinishing());
		// finishActivity() finishes the current activity and drops it, leaving a and b.
		assertEquals(2, manager.size());
		// the others stay listed until removed
		manager.finishAllOtherActivity(a);
		assertTrue(b.isFinishing());
		assertFalse(a.isFinishing());
		manager.removeActivity(b);
		assertSame(a, manager.currentActivity());
		Activity d = start(ViewInjectActivity.class);
		// Finishing by class takes d, the only ViewInjectActivity listed, leaving a alone.
		manager.finishActivity(ViewInjectActivity.class);
		assertTrue(d.isFinishing());
		assertEquals(1, manager.size());
		Activity e = start(Activity.class);
		// Activities of exactly class Activity are kept, so e is not finished.
		manager.finishAllOtherActivity(Activity.class);
		assertFalse(e.isFinishing());
		manager.finishAllActivity();
		assertTrue(a.isFinishing() && e.isFinishing());
		assertEquals(0, manager.size());
		// exit: the activities finish, the process is killed and the JVM asked to exit
		Activity f = start(Activity.class);
		AppExceptionTest.NoExit noExit = new AppExceptionTest.NoExit();
		System.setSecurityManager(noExit);
		try {
			manager.AppExit();
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(f.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(1, noExit.exits);
		// fixApp on the last activity: it finishes and the app exits
		Activity g = start(Activity.class);
		System.setSecurityManager(noExit);
		try {
			manager.fixApp();
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(g.isFinishing());
		assertEquals(2, noExit.exits);
	}
}
