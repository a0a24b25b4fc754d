/*
 * Any dialog button click schedules a relaunch through AppException.restart, using the exception
 * held by the crash report thread.
 */
package tsou.base;

import android.content.DialogInterface;

class RestartDialogListener implements DialogInterface.OnClickListener {

	final CrashReportThread thread;

	RestartDialogListener(CrashReportThread thread) {
		this.thread = thread;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// restart app
		AppException.restart(thread.exception);
	}

}
