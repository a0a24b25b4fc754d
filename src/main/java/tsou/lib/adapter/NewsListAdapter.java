/*
 * Adapter for news entries. It looks up each row's views with findViewById on every getView call
 * and leaves data, count and item lookup to TsouAdapter.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ImageListBean;
import tsou.widget.XImageView;

/**
 * Lists news: image, title and description a row.
 */
public class NewsListAdapter extends TsouAdapter<ImageListBean> {

	public NewsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their views, and XImageView skips the download when the same url is
		// set again.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.news_list_item, null);
		ImageListBean bean = getItem(position);
		((XImageView) convertView.findViewById(R.id.news_item_image)).setImageURL(bean.getLogo());
		((TextView) convertView.findViewById(R.id.news_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.news_item_time)).setText(bean.getDes());
		return convertView;
	}
}
