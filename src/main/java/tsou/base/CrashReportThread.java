/*
 * Crash-report thread that calls AppException's static error listener, then shows a non-cancelable
 * dialog over the current activity whose only button is handled by RestartDialogListener.
 */
package tsou.base;

import android.app.AlertDialog;
import android.os.Looper;

class CrashReportThread extends Thread {
	final AppException exception;
	final Throwable throwable;
	
	CrashReportThread(AppException exception, Throwable throwable) {
		this.exception = exception;
		this.throwable = throwable;
	}
	
	@Override
	public void run() {
		// Gives this thread a Looper so the dialog can be shown here, and loop() keeps it handling
		// dialog events.
		Looper.prepare();
		if(AppException.errorListener != null){
			AppException.errorListener.onError(throwable);
		}
		AlertDialog ad = new AlertDialog.Builder(AppManager.getAppManager()
				.currentActivity())
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("很抱歉，程序崩溃了...")
				.setNeutralButton("我知道了", new RestartDialogListener(this))
				.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
		Looper.loop();
	}
}
