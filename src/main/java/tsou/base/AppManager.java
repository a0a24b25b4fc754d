/*
 * Keeps a process-wide stack of open activities, which callers push with addActivity and drop with
 * removeActivity, and uses it to finish some or all of them and to kill the process. getAppManager
 * creates the single instance lazily. The stack stays null until addActivity, removeActivity or
 * size creates it, so currentActivity and the finish methods throw before then. lastElement also
 * throws on an empty stack.
 */
package tsou.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {

	private Stack<Activity> activities;

	private static AppManager instance;

	private AppManager() {}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Each step has its own try, so a failure such as an empty stack in currentActivity does not
	 * stop the process kill. System.exit runs only if killProcess returned.
	 */
	public void AppExit() {
		try {
			AppExit(instance.currentActivity());
		} catch (Exception e) {
		}
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
		try {
			System.exit(0);
		} catch (Exception e) {
		}
	}

	public void AppExit(Context context) {
		try {
			finishAllActivity();
		} catch (Exception e) {
		}
		try {
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
		} catch (Exception e) {
		}
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
	}

	public void addActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}

	public Activity currentActivity() {
		return activities.lastElement();
	}

	public void finishActivity() {
		Activity activity = activities.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void finishActivity(Class<?> cls) {
		// iterate over a copy, finishActivity removes from the stack
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * Finishes every non-null entry, then empties the stack.
	 */
	public void finishAllActivity() {
		for (int i = 0, size = activities.size(); i < size; i++) {
			if (null != activities.get(i)) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}

	/**
	 * Matches by class name and only calls finish. The finished activities stay on the stack until
	 * removeActivity is called for them.
	 */
	public void finishAllOtherActivity(Activity activity) {
		final int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (null != activities.get(i)) {
				if (!activities.get(i).getClass().getName()
						.equals(activity.getClass().getName())) {
					activities.get(i).finish();
				}
			}
		}
	}

	public void finishAllOtherActivity(Class clazz) {
		final int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (null != activities.get(i)) {
				if (!activities.get(i).getClass().getName()
						.equals(clazz.getName())) {
					activities.get(i).finish();
				}
			}
		}
	}

	/**
	 * Finishes the top activity, then relaunches the one now on top with
	 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, or exits when none is left.
	 */
	public void fixApp() {
		finishActivity();
		Activity activity = activities.isEmpty() ? null : activities.lastElement();
		if (activity != null) {
			Intent intent = new Intent(activity, activity.getClass());
			activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		} else {
			AppExit();
		}
	}

	public void removeActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.remove(activity);
	}

	public int size() {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		return activities.size();
	}
}
