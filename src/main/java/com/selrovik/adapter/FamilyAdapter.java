/*
 * Grid adapter over a JSON array of family members. Each cell shows the member's nickname, a fixed
 * avatar image, and a delete icon only when delete mode is on. The last element is always drawn as
 * the "添加" cell, whatever its content. setData and setIsShowDelete only replace fields, so the
 * caller must refresh the grid afterwards.
 */
package com.selrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.www.R;

public class FamilyAdapter extends BaseAdapter {

	private Context ctx;
	private JSONArray list;
	private boolean isShowDelete;

	public FamilyAdapter(Context ctx, JSONArray list) {
		this.ctx = ctx;
		this.list = list;
	}

	public void setData(JSONArray list) {
		this.list = list;
	}

	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	@Override
	public int getCount() {
		// A null or empty array gives 0 cells.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Has no null check; it relies on positions being below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.family_gridview_item, null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.header_iv = (ImageView) convertView
					.findViewById(R.id.header_iv);
			holder.del_iv = (ImageView) convertView
					.findViewById(R.id.del_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject object=list.getJSONObject(position);
		String name=object.getString("nickname");
		// The name, image and delete visibility are all set on every bind, so a recycled cell that
		// last showed the add cell is reset correctly.
		holder.name_tv.setText(name);
		holder.header_iv.setImageResource(R.drawable.family_item_header);
		if (isShowDelete) {
			holder.del_iv.setVisibility(View.VISIBLE);
		} else {
			holder.del_iv.setVisibility(View.GONE);
		}
		// 最后一项为"添加"按钮
		if (position == (list.size() - 1)) {
			// Overrides the values just set, so the add cell never shows a delete icon, even in
			// delete mode.
			holder.header_iv.setImageResource(R.drawable.family_item_add_icon);
			holder.del_iv.setVisibility(View.GONE);
			holder.name_tv.setText("添加");
		}
		return convertView;
	}

	public class Holder {
		private TextView name_tv;
		private ImageView header_iv, del_iv;
	}

}
