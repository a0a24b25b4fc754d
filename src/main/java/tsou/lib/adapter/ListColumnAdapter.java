/*
 * Channel list adapter whose rows XParser fills from the row layout, the bean and this adapter.
 * onClick expects the clicked view's tag to hold the row position as an Integer. It opens the
 * channel at that position in a new MainActivity through Skip, so a tag of any other type fails
 * the cast.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import tsou.base.XParser;
import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ChannelBean;
import tsou.lib.util.Skip;

/**
 * Lists channels, a row each with the channel's logo and title. A clicked view whose tag is a
 * channel's index opens that channel.
 */
public class ListColumnAdapter extends TsouAdapter<ChannelBean> implements OnClickListener {

	public ListColumnAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound as it is; only a missing row is inflated.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.list_menu_item_3, null);
		// list_menu_item_3 binds logo and title through its views' contentDescription
		XParser.parsed(position, this, getItem(position), convertView, null);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		new Skip(mContext).skipToChannelActivity(getItem((Integer) v.getTag()));
	}
}
