/*
 * Finds a list row's child views once and caches them by id in a SparseArray kept as the row's
 * tag, so later calls on the same recycled row skip findViewById.
 */
package com.selrovik.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder: 子控件缓存在 convertView 的 tag 里
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The cast assumes nothing else sets this row's tag; any other tag object fails here with
		// a ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
