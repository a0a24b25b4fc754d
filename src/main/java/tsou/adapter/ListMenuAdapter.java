/*
 * Extends the library column adapter with two layouts keyed on mTypeID: ID_2 packs two logos per
 * row, each image clickable on its own, and ID_3 shows one full-width logo per row. Any other type
 * falls through to the base count, view and click behaviour.
 */
package tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import garrivio.android.tsou.activity.R;

import tsou.lib.adapter.ListColumnAdapter;
import tsou.lib.config.TypeConstant;
import tsou.widget.XImageView;

public class ListMenuAdapter extends ListColumnAdapter {
	public ListMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// ID_2 rows hold two beans each, so 5 beans give 5/2 + 1 = 3 rows.
		if (TypeConstant.ID_2.equals(mTypeID)) {
			return mData.size() % 2 == 0 ? mData.size() / 2
					: mData.size() / 2 + 1;
		}
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (TypeConstant.ID_3.equals(mTypeID)) {
			return getView3(position, convertView, parent);
		}
		if (TypeConstant.ID_2.equals(mTypeID)) {
			return getView2(position, convertView, parent);
		}
		return super.getView(position, convertView, parent);

	}

	private View getView2(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_menu_2, parent, false);
		}
		try {
			XImageView item_image_1 = (XImageView) convertView
					.findViewById(R.id.item_image_1);
			// Each cell's tag is its data index. On an odd-sized list, the missing second bean
			// throws and the catch hides that cell.
			item_image_1.setImageURL8(getItem(position * 2).getLogo());
			item_image_1.setOnClickListener(this);
			item_image_1.setTag(Integer.valueOf(position * 2));
		} catch (Exception e) {
		}
		try {
			XImageView item_image_2 = (XImageView) convertView
					.findViewById(R.id.item_image_2);
			item_image_2.setImageURL8(getItem(position * 2 + 1).getLogo());
			item_image_2.setOnClickListener(this);
			item_image_2.setTag(Integer.valueOf(position * 2 + 1));
			// Made visible again because a recycled row may have hidden this cell for a shorter
			// last row.
			item_image_2.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			convertView.findViewById(R.id.item_image_2).setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Builds a fresh full-width, wrap-height image on each call and ignores convertView, so
	 * nothing is recycled for ID_3.
	 */
	private View getView3(int position, View convertView, ViewGroup parent) {
		XImageView iv = new XImageView(mContext);
		iv.setImageURL(getItem(position).getLogo(), true);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return iv;
	}

	@Override
	public boolean isNeedOnItemClick() {
		// ID_2 turns off the row-level click since each image registers this adapter as its own
		// listener with the bean index in its tag.
		if (TypeConstant.ID_2.equals(mTypeID))
			return false;
		return super.isNeedOnItemClick();
	}
}
