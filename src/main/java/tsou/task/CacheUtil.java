/*
 * A singleton created by init from the context's cache directory. saveObject writes any
 * Serializable with Java serialization to a file named by the caller, readObject reads it back,
 * and isCacheDataFailure judges age by the file's modified time. init must run before getIntance,
 * which otherwise returns null; isInit lets callers check first. Calling init again replaces the
 * instance.
 */
package tsou.task;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import tsou.base.LukiLog;

/**
 * A file cache of serialized objects in the app's cache dir, a file a key.
 */
public class CacheUtil {

	private static CacheUtil instance;

	private final File dir;

	private CacheUtil(Context context) {
		dir = context.getCacheDir();
	}

	public static void init(Context context) {
		instance = new CacheUtil(context);
	}

	public static boolean isInit() {
		return instance != null;
	}

	public static CacheUtil getIntance() {
		return instance;
	}

	/**
	 * Failures are logged and swallowed, so a failed cache write never fails the caller.
	 */
	public void saveObject(Serializable object, String fileName) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LukiLog.e("CacheUtil", e);
		}
	}

	/**
	 * @return the object saved under fileName, or null when there is none
	 */
	public Object readObject(String fileName) {
		// Any failure, such as a missing file, a changed class or a broken stream, returns null,
		// so callers see a cache miss.
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, fileName)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * true when nothing is saved under fileName or it is older than expireMillis.
	 */
	public boolean isCacheDataFailure(String fileName, long expireMillis) {
		File file = new File(dir, fileName);
		// Example: a file saved 10 minutes ago with expireMillis 300000 gives 600000 > 300000, so
		// true; saved 2 minutes ago, 120000, gives false.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > expireMillis;
	}
}
