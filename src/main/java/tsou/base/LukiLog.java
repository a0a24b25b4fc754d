package tsou.base;

import android.util.Log;

/**
 * Log helper; prints only while logging is enabled.
 */
public final class LukiLog {
	/**
	 * Places the message on the first line and the stack trace below it.
	 */
	private static final String LINE_FORMAT = "%1$s\n%2$s";

	/**
	 * Volatile, so a toggle made on one thread is seen by logging calls on others. It starts
	 * false, so nothing prints, at any level, until enableLogging().
	 */
	private static volatile boolean enabled = false;

	private LukiLog() {
	}

	private static void printLog(final String tag, final int priority,
			final Throwable error, final String msgFormat,
			final Object... args) {
		if (enabled) {
			String msg = msgFormat;
			// A format is applied only when arguments are given, so a message containing % with no
			// arguments prints as written.
			if (args != null && args.length > 0) {
				msg = String.format(msg, args);
			}
			if (error != null) {
				// With an exception but no message, the exception's own message is used.
				if (msg == null) {
					msg = error.getMessage();
				}
				msg = String.format(LINE_FORMAT, msg,
						Log.getStackTraceString(error));
			}
			// Every line gets the same fixed prefix after the tag.
			Log.println(priority, tag, "TASK     " + msg);
		}
	}

	/**
	 * Sends a debug log message.
	 * <p>
	 * Use d() along with enableLogging() and disableLogging() to temporarily
	 * output additional log statements for debugging.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param msgFormat
	 *            body of the log, in printf format
	 * @param args
	 *            arguments apply to the printf format string
	 * 
	 */
	public static void d(final String tag, final String msgFormat,
			final Object... args) {
		printLog(tag, Log.DEBUG, null, msgFormat, args);
	}

	/**
	 * disable logging. when disabled, no logging statement should be outputted.
	 * <p>
	 * use with enableLogging(), d() and v()
	 */
	public static void disableLogging() {
		enabled = false;
	}
	/**
	 * Sends a error log message.
	 * <p>
	 * Only printed after {@link #enableLogging()}.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param msgFormat
	 *            body of the log, in printf format
	 * @param args
	 *            arguments apply to the printf format string
	 */
	public static void e(final String tag, final String msgFormat,
			final Object... args) {
		printLog(tag, Log.ERROR, null, msgFormat, args);
	}
	/**
	 * Sends a error log message only with the exception.
	 * <p>
	 * Only printed after {@link #enableLogging()}.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param error
	 *            The exception to log
	 */
	public static void e(final String tag, final Throwable error) {
		// No arguments are passed, so only the exception's message and stack trace are printed.
		printLog(tag, Log.ERROR, error, null);
	}
	/**
	 * Sends a error log message with an exception.
	 * <p>
	 * Only printed after {@link #enableLogging()}.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param error
	 *            The exception to log
	 * @param msgFormat
	 *            body of the log, in printf format
	 * @param args
	 *            arguments apply to the printf format string
	 */
	public static void e(final String tag, final Throwable error,
			final String msgFormat, final Object... args) {
		printLog(tag, Log.ERROR, error, msgFormat, args);
	}

	/**
	 * enable logging for all levels.
	 * <p>
	 * use with disableLogging(), d() and v()
	 */
	public static void enableLogging() {
		enabled = true;
	}
	
	/**
	 * end log, call after start()
	 * <p> use with start()
	 * @param tag
	 *            identify which class the log is for
	 */
	public static void end(String tag){
		// end
		LukiLog.v(tag, "-------------END---------------");
		// Prints an empty line to separate blocks, and only while logging is enabled.
		LukiLog.v(tag, "");
	}
	
	/**
	 * Sends an info log message.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param msgFormat
	 *            body of the log, in printf format
	 * @param args
	 *            arguments apply to the printf format string
	 */
	public static void i(final String tag, final String msgFormat,
			final Object... args) {
		printLog(tag, Log.INFO, null, msgFormat, args);
	}
	/**
	 * start log
	 * @param tag
	 *            identify which class the log is for
	 */
	public static void start(String tag){
		// divide
		LukiLog.v(tag, "");
		// Pairs with end() to mark a block of output.
		LukiLog.v(tag, "------------START--------------");
	}

	/**
	 * Sends a verbose log message.
	 * <p>
	 * Only printed after {@link #enableLogging()}.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param msgFormat
	 *            body of the log, in printf format
	 * @param args
	 *            arguments apply to the printf format string
	 */
	public static void v(final String tag, final String msgFormat,
			final Object... args) {
		printLog(tag, Log.VERBOSE, null, msgFormat, args);
	}
	
	/**
	 * Sends an warn log message.
	 * 
	 * @param tag
	 *            identify which class the log is for
	 * @param msgFormat
	 *            body of the log, in printf format
	 * @param args
	 *            arguments apply to the printf format string
	 */
	public static void w(final String tag, final String msgFormat,
			final Object... args) {
		printLog(tag, Log.WARN, null, msgFormat, args);
	}
}
