/*
 * Timeline adapter over PetMemorBean events. It alternates between two layouts by position parity,
 * and each layout shows an event's date and content text.
 */
package com.selrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.base.BaseViewHolder;
import com.selrovik.bean.PetMemorBean;
import com.selrovik.www.R;

import java.util.ArrayList;

public class PetMemoraAdapter extends BaseAdapter {

	private ArrayList<PetMemorBean> list;
	private Context context;

	public PetMemoraAdapter(Context context, ArrayList<PetMemorBean> list) {
		this.list = list;
		this.context = context;
	}

	public void setData(ArrayList<PetMemorBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 偶数项在右侧，奇数项在左侧，两种布局分别复用
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type equals position % 2, so the ListView only passes a recycled view of the same
		// layout. Without it, a right-side view could reach an odd row, where the left-side ids
		// would not be found.
		return position % 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (position % 2 == 0) {
			if (view == null) {
				view = LayoutInflater
						.from(context)
						.inflate(R.layout.pet_memor_item_right, null);
			}
			TextView time_tv = BaseViewHolder.get(view,
					R.id.time_right_tv);
			TextView desc_tv = BaseViewHolder.get(view,
					R.id.desc_right_tv);
			time_tv.setText(list.get(position).getEventDate());
			desc_tv.setText(list.get(position).getEventContent());
		} else {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.pet_memor_item_left, null);
			}
			TextView time_tv = BaseViewHolder.get(view, R.id.time_left_tv);
			TextView desc_tv = BaseViewHolder.get(view, R.id.desc_left_tv);
			time_tv.setText(list.get(position).getEventDate());
			desc_tv.setText(list.get(position).getEventContent());
		}
		return view;
	}

}
