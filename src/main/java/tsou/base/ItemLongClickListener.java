/*
 * Forwards a cell's long click to the adapter with the item index InjectAdapter stored under
 * tagKey.
 */
package tsou.base;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener{
	final InjectAdapter adapter;

	ItemLongClickListener(InjectAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		int p = (Integer) v.getTag(InjectAdapter.getTagKey());
		return adapter.onLongClick(p);
	}
}
