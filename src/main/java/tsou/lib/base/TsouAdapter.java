/*
 * Holds the list data that refresh replaces and BaseAdapter reads through getCount and getItem;
 * getView is left to subclasses. MainActivity calls setType before attaching the adapter and
 * refresh when a task answers. isNeedOnItemClick tells MainActivity whether to act on item clicks.
 */
package tsou.lib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters. mType is the channel's kind and mTypeID its template, which
 * picks the row layout.
 */
public abstract class TsouAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Never null, so getCount is 0 before the first refresh.
	 */
	protected List<T> mData = new ArrayList<T>();
	protected String mType;
	protected String mTypeID;

	public TsouAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Hands on the channel's kind and template.
	 */
	public void setType(String type, String typeID) {
		mType = type;
		mTypeID = typeID;
	}

	/**
	 * 重新初始化数据，并重新刷新该adapter
	 */
	public void refresh(List<T> list) {
		// Clearing first means a null list empties the adapter instead of keeping old rows.
		mData.clear();
		if (list != null) {
			mData.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside 0 to getCount minus 1 throws IndexOutOfBoundsException.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * true: a row is opened by the list's item click. Layouts that open through their own views
	 * return false.
	 */
	public boolean isNeedOnItemClick() {
		return true;
	}
}
