/*
 * Cancels the dialog when any of its buttons is clicked, ignoring which one.
 */
package tsou.base;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final SimpleAdapter adapter;

	CancelDialogListener(SimpleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
