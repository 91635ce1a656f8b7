/*
 * Binds a list of Wi-Fi scan results to list rows, showing each result's SSID in one text view.
 * The context and list come from BaseXAdapter, and child views are looked up through
 * BaseViewHolder's tag cache.
 */
package com.selrovik.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.base.BaseViewHolder;
import com.selrovik.base.BaseXAdapter;
import com.selrovik.www.R;

import java.util.List;

/**
 * wifi 列表: 每行显示一个 SSID
 */
public class PopupWindowListViewAdapter extends BaseXAdapter<ScanResult> {

	public PopupWindowListViewAdapter(Context context, List<ScanResult> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is. Only a null convertView is inflated, with no parent,
		// so the layout root's own layout params are not applied.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_list_item, null);
		}
		TextView tv = BaseViewHolder.get(view, R.id.popu_list_item_tv);
		tv.setText(mListData.get(position).SSID);
		return view;
	}
}
