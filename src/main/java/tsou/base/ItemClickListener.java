package tsou.base;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final InjectAdapter adapter;

	ItemClickListener(InjectAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// Relies on the adapter storing the row position as an Integer tag under getTagKey().
		// Unboxing a missing tag throws.
		int position = (Integer) v.getTag(InjectAdapter.getTagKey());
		adapter.onItemClick(position);
	}	

}
