/*
 * Supplies count, item and id lookups over a list the caller passes in, leaving row creation to
 * subclasses. The list is kept by reference, not copied.
 */
package com.selrovik.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类, 子类只需实现 getView
 */
public abstract class BaseXAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mListData;

	public BaseXAdapter(Context context, List<T> mListData) {
		this.mContext = context;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem does not guard against null, so it is only safe
		// once the count is above zero.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public T getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
