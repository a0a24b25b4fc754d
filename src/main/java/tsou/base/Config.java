/*
 * init builds a single instance that prepares CacheUtil and InjectAdapter, stores the application
 * context and installs an AppException as the default uncaught-exception handler. Later init calls
 * ignore their context. The chained setters write straight into static fields of AppException and
 * TaskParams, so their values apply process-wide.
 */
package tsou.base;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.Header;

import tsou.task.CacheUtil;
import tsou.task.TaskParams;

public class Config {

	private static Config instance;

	private Config(Context context) {
		CacheUtil.init(context);
		AppException.appContext = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler());
		InjectAdapter.initInjectAdapter(context);
	}

	public static Config init(Context context) {
		if (instance == null)
			instance = new Config(context);
		return instance;
	}

	public Config clazz(AppException.IntentType type, Class<? extends ContextWrapper> clazz) {
		AppException.restartType = type;
		AppException.restartClass = clazz;
		return this;
	}

	public Config errorListener(AppException.OnErrorListener errorListener) {
		AppException.errorListener = errorListener;
		return this;
	}

	public Config errorType(Type errorType) {
		TaskParams.errorType = errorType;
		return this;
	}

	public Config logName(String logName) {
		AppException.logName = logName;
		return this;
	}

	public Config requestExtras(Map<String, String> requestExtras) {
		TaskParams.requestExtras = requestExtras;
		return this;
	}

	public Config requestHeaders(Header[] requestHeaders) {
		TaskParams.requestHeaders = requestHeaders;
		return this;
	}

	/**
	 * Passing true turns off debugMode and LukiLog output, which moves crash traces into log files
	 * and enables restart handling.
	 */
	public Config resease(boolean isResease) {
		AppException.debugMode = !isResease;
		if(isResease){
			LukiLog.disableLogging();
		}else{
			LukiLog.enableLogging();
		}
		return this;
	}

}
