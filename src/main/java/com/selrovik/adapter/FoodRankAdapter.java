/*
 * List adapter over strings, each holding four values joined by "-". Each string is split and
 * shown as today's "beaten" share and rank, then the month's share and rank.
 */
package com.selrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.base.BaseViewHolder;
import com.selrovik.base.BaseXAdapter;
import com.selrovik.www.R;

import java.util.List;

public class FoodRankAdapter extends BaseXAdapter<String> {

	public FoodRankAdapter(Context context, List<String> mListData) {
		super(context, mListData);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.food_rank_item, null);
		}

		TextView today_record_tv = BaseViewHolder.get(view,
				R.id.today_record_tv);
		TextView today_rank_tv = BaseViewHolder.get(view, R.id.today_rank_tv);
		TextView month_record_tv = BaseViewHolder
				.get(view, R.id.month_record_tv);
		TextView month_rank_tv = BaseViewHolder.get(view, R.id.month_rank_tv);
		// 数据格式: 今日击败-今日排名-本月击败-本月排名
		String content = mListData.get(position);
		// For example, "80-12-65-30" gives arr = ["80","12","65","30"]. A string with fewer than
		// four parts makes arr[3] throw ArrayIndexOutOfBoundsException, and a value that itself
		// contains "-" shifts the later fields.
		String[] arr = content.split("-");
		today_record_tv.setText("击败" + arr[0] + "的同学");
		today_rank_tv.setText("排名" + arr[1]);
		month_record_tv.setText("击败" + arr[2] + "的同学");
		month_rank_tv.setText("排名" + arr[3]);
		return view;
	}

}
