/*
 * Replaces InjectAdapter's long-click hook with a confirmation dialog. The positive button hands
 * this adapter and the position to DeleteClickListener, the negative one to CancelDialogListener,
 * and onDelete drops an item and redraws the list.
 */
package tsou.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * InjectAdapter whose items are deleted by a long press, once the user confirms.
 */
public abstract class SimpleAdapter<T> extends InjectAdapter<T> {

	public SimpleAdapter(Context context) {
		super(context);
	}

	@Override
	protected boolean onLongClick(int position) {
		new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定删除吗？")
				.setPositiveButton("删除", new DeleteClickListener(this, position))
				.setNegativeButton("取消", new CancelDialogListener(this)).show();
		// Returning true consumes the long press whatever the user then chooses.
		return true;
	}

	/**
	 * Removes the item from the list.
	 */
	protected void onDelete(T item) {
		mData.remove(item);
		notifyDataSetChanged();
	}
}
