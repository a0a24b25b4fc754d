/*
 * Overrides the news list adapter only for type "10", which draws its own recycled news_list_item
 * rows; every other type is drawn by the parent class.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrivio.android.tsou.activity.R;

import tsou.lib.adapter.NewsListAdapter;
import tsou.widget.XImageView;

public class NewsAdapter extends NewsListAdapter {

	public NewsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ("10".equals(mTypeID))
			return getView10(position, convertView, parent);
		return super.getView(position, convertView, parent);
	}

	private View getView10(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(mContext, R.layout.news_list_item, null);
			holder.llContent = (LinearLayout) convertView
					.findViewById(R.id.llContent);
			holder.title = (TextView) convertView
					.findViewById(R.id.news_item_title);
			holder.imageView = (XImageView) convertView
					.findViewById(R.id.news_item_image);
			holder.date = (TextView) convertView
					.findViewById(R.id.news_item_time);
			convertView.setTag(holder);
		} else
			holder = (HolderView) convertView.getTag();

		// The image is hidden on every bind, so type "10" rows show text only: the title in opaque
		// colour 0xffd14868 and the bean's description in the news_item_time view.
		holder.imageView.setVisibility(View.GONE);
		holder.title.setText(mData.get(position).getTitle());
		holder.title.setTextColor(0xffd14868);

		holder.date.setText(mData.get(position).getDes());
		return convertView;
	}

	/**
	 * Caches the row's views in the plain tag; getView10 fills it once per inflated row.
	 */
	class HolderView {
		LinearLayout llContent;
		XImageView imageView;
		TextView title;
		TextView date;
	}
}
