/*
 * Wraps failures in one exception type tagged with a category byte, and also serves as the
 * process-wide uncaught-exception handler. Callers turn any caught Exception into an AppException
 * through e(), which picks the category by instanceof checks, and then call makeToast to show that
 * category's fixed message. Config fills the static fields with the log name, debug flag, restart
 * target and application context, and installs an instance as the default handler. On a crash,
 * uncaughtException counts consecutive crashes in a file on external storage and logs the
 * throwable. It then exits, schedules a restart, or starts a CrashReportThread.
 */
package tsou.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class AppException extends Exception implements
		UncaughtExceptionHandler {

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_TIME_OUT = 0x02;
	public static final byte TYPE_HTTP_CODE = 0x03;
	public static final byte TYPE_HTTP_ERROR = 0x04;
	public static final byte TYPE_XML = 0x05;
	public static final byte TYPE_IO = 0x06;
	public static final byte TYPE_RUN = 0x07;
	public static final byte TYPE_REFRESH = 0x08;
	public static final byte TYPE_JSON = 0x09;
	public static final byte TYPE_NULL = 0x0A;
	public static final byte TYPE_DEFINE = 0x0B;

	/**
	 * Defaults to printing stack traces. Config.resease(true) clears it, which makes logThrowable
	 * write to files and lets uncaughtException try to recover instead of exiting.
	 */
	static boolean debugMode = true;

	private static final long serialVersionUID = 1L;

	static String logName;

	private byte type;
	private int code;
	/**
	 * Separate from getMessage(), which comes from the cause passed to super. Only TYPE_DEFINE
	 * toasts read this field.
	 */
	private String message;

	static Class<? extends ContextWrapper> restartClass;

	public static enum IntentType {
		ACTIVITY, SERVICE;
	}
	
	static IntentType restartType;
	
	/**
	 * Each crash raises the stored count until it reaches 3. The next crash resets the file to 1
	 * and exits.
	 */
	private final int maxRetries = 3;
	static int crashCount;
	static Context appContext;

	private UncaughtExceptionHandler defaultHandler;

	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	static OnErrorListener errorListener;

	public static interface OnErrorListener {
		public void onError(Throwable e);
	}

	/**
	 * Runs while its result is being passed to Thread.setDefaultUncaughtExceptionHandler in
	 * Config, so it captures the handler that was installed before. uncaughtException only checks
	 * that this handler is non-null.
	 */
	private AppException() {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}
	
	private AppException(byte type, Exception excp, String message) {
		super(excp);
		this.type = type;
		this.message = message;
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	private static AppException fromHttpError(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	private static AppException fromTimeout(Exception e) {
		return new AppException(TYPE_TIME_OUT, 0, e);
	}

	/**
	 * ConnectTimeoutException is an InterruptedIOException, so it becomes TYPE_TIME_OUT.
	 * SocketException and anything else unmatched become TYPE_HTTP_ERROR.
	 */
	private static AppException fromNetwork(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new AppException(TYPE_NETWORK, 0, e);
		else if (e instanceof HttpException)
			return fromHttpError(e);
		else if(e instanceof InterruptedIOException)	return fromTimeout(e);
		return fromHttpError(e);
	}

	private static AppException fromJson(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	private static AppException fromXml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	private static AppException fromIo(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new AppException(TYPE_NETWORK, 0, e);
		else if (e instanceof IOException) return new AppException(TYPE_IO, 0, e);
		return fromRuntime(e);
	}

	private static AppException fromRuntime(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}
	
	private static AppException fromNullPointer(Exception e) {
		return new AppException(TYPE_NULL, 0, e);
	}

	public static AppException refresh(Exception e) {
		return new AppException(TYPE_REFRESH, 0, e);
	}

	/**
	 * Order matters because the checks overlap: UnknownHostException and ConnectException are also
	 * IOExceptions but are caught by the network branch first. An existing AppException is
	 * returned unchanged and null becomes a bare Exception. Unmatched types, including
	 * RuntimeExceptions such as IllegalStateException, fall through to TYPE_DEFINE with their own
	 * message. Example: SocketTimeoutException is neither a SocketException nor a
	 * ConnectTimeoutException, so it ends up as TYPE_IO.
	 */
	public static AppException e(Exception e) {
		if (e == null) e = new Exception();
		if (e instanceof AppException) return (AppException) e;
		if (e instanceof UnknownHostException
				|| e instanceof ConnectException
				|| e instanceof HttpException
				|| e instanceof SocketException
		  		|| e instanceof ConnectTimeoutException) return fromNetwork(e);
		else if (e instanceof JSONException) return fromJson(e);
		else if (e instanceof XmlPullParserException) return fromXml(e);
		else if (e instanceof NullPointerException) return fromNullPointer(e);
		else if (e instanceof FileNotFoundException
				|| e instanceof IOException) return fromIo(e);	
		return e(e, e.getMessage());
	}
	
	/**
	 * Replacing a null e keeps a cause present; makeToast later shows msg verbatim.
	 */
	public static AppException e(Exception e, String msg){
		if (e == null) e = new Exception();
		return new AppException(TYPE_DEFINE, e, msg);
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	/**
	 * Each category has a case. The handler instance, whose type was never set and stays 0, shows
	 * nothing. TYPE_HTTP_CODE puts the status code, e.g. 404, into its text.
	 */
	public void makeToast(Context context) {
		switch (getType()) {
		case TYPE_HTTP_CODE:
			String err = String.format("网络异常，错误码：%d", getCode());
			Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(context, "网络连接失败，请检查网络设置",
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(context, "网络异常，请求超时", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_JSON:
			Toast.makeText(context, "返回数据有误(JSON)", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_XML:
			Toast.makeText(context, "返回数据有误(XML)", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_IO:
			Toast.makeText(context, "读取文件失败", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_RUN:
			Toast.makeText(context, "应用程序运行时异常", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_REFRESH:
			Toast.makeText(context, "刷新界面时失败", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_TIME_OUT:
			Toast.makeText(context, "网络异常，读取数据超时", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NULL:
			Toast.makeText(context, "输入参数值非法", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_DEFINE:
			Toast.makeText(context, message,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Returns debugMode for a throwable and true for null; uncaughtException treats true as exit
	 * now. In release mode the trace is appended between separator lines to
	 * log/<logName>_yyyy_MM_dd.log on external storage, so one file collects a day's crashes.
	 * Write failures are swallowed.
	 */
	private boolean logThrowable(Throwable e) {
		if (e != null) {
			if (debugMode) {
				e.printStackTrace();
			} else {
				try {
					Date now = new Date();
					String date = DateFormat.getDateTimeInstance(
							DateFormat.LONG, DateFormat.LONG).format(now);
					SimpleDateFormat sdf = new SimpleDateFormat("_yyyy_MM_dd",
							Locale.getDefault());
					String filename = Environment.getExternalStorageDirectory()
							+ "/log/" + AppException.logName
							+ sdf.format(now) + ".log";
					File dir = new File(Environment.getExternalStorageDirectory() + "/log/");
					if(!dir.exists()){
						dir.mkdir();
					}
					File fi = new File(filename);
					if (!fi.exists())
						fi.createNewFile();
					PrintStream err = new PrintStream(new FileOutputStream(filename,
							true));
					err.println("---------------------------------------------");
					err.println(date);
					e.printStackTrace(err);
					err.println("---------------------------------------------");
					err.close();
				} catch (Exception x) {
				}
			}
			return debugMode;
		}
		return true;
	}

	/**
	 * Needs appContext, restartClass and restartType from Config. The relaunch alarm is set one
	 * second ahead before AppExit kills the process.
	 */
	private void restartApp() {
		Intent intent = new Intent(appContext, restartClass);
		PendingIntent restartIntent;
		if (restartType == IntentType.ACTIVITY) {
			restartIntent = PendingIntent.getActivity(appContext, 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			restartIntent = PendingIntent.getService(appContext, 0, intent,
					Intent.FILL_IN_CATEGORIES);
		}
		AlarmManager mgr = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				restartIntent); // 1秒钟后重启应用
		AppManager.getAppManager().AppExit();
	}

	static void restart(AppException exception) {
		exception.restartApp();
	}
	
	/**
	 * Keeps the crash counter in tmp/times on external storage so it persists across restarts. The
	 * directory and file are created on first use.
	 */
	private File getTimesFile() throws Exception{
		String filename = Environment.getExternalStorageDirectory() + "/tmp/times";
		File dir = new File(Environment.getExternalStorageDirectory() + "/tmp/");
		if(!dir.exists()){
			dir.mkdir();
		}
		File fi = new File(filename);
		if (!fi.exists())
			fi.createNewFile();
		return fi;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// Only the last character is kept and parsed as one digit. An empty file or a
			// non-digit makes parseInt throw, which leaves crashCount at its previous static
			// value.
			FileReader reader = new FileReader(getTimesFile());
			int data = 0;
			char ch = 0;
			while ((data = reader.read()) != -1){
				ch = (char)data;
			}
			reader.close();
			crashCount = Integer.parseInt(""+ch);
		} catch (Exception e) {}
		// Example: the file holds 2, so crashCount becomes 3 and is written back. The next crash
		// reads 3, writes 1 and exits without logging.
		if (crashCount < maxRetries) {
			crashCount++;
			try {
				String crashCountString = ""+crashCount;
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(getTimesFile()));
				writer.write(crashCountString, 0, crashCountString.length());
				writer.flush();
				writer.close();
			} catch (Exception e2) {}
		} else {
			try {
				String crashCountString = "1";
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(getTimesFile()));
				writer.write(crashCountString, 0, crashCountString.length());
				writer.flush();
				writer.close();
			} catch (Exception e2) {}
			AppManager.getAppManager().AppExit();
			return;
		}
		// Recovery happens only in release mode, when logThrowable returned false: a SERVICE
		// target is rescheduled directly, and otherwise a CrashReportThread is started. In debug
		// mode the process exits.
		if (!logThrowable(throwable) && defaultHandler != null) {
			if (restartType == IntentType.SERVICE) {
				restartApp();
			} else {
				new CrashReportThread(this, throwable).start();
			}
		} else {
			AppManager.getAppManager().AppExit();
		}
	}
}
