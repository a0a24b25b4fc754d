package tsou.base;

import android.content.DialogInterface;

class RestartDialogListener implements DialogInterface.OnClickListener {

	final CrashReportThread me;

	RestartDialogListener(CrashReportThread me) {
		this.me = me;
	}

	/**
	 * Uses the alarm-and-kill restart of the exception held by the crash report thread, whatever
	 * button was pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// restart app
		AppException.restart(this.me.exception);
	}

}
