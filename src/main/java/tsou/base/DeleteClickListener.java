/*
 * Dialog button handler that passes the SimpleAdapter's item at the stored position to its
 * onDelete, then cancels the dialog.
 */
package tsou.base;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener{
	final int position;
	final SimpleAdapter adapter;
	
	DeleteClickListener(SimpleAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.onDelete(adapter.getItem(position));
		dialog.cancel();
	}
	

}
