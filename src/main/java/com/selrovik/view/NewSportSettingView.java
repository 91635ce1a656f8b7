/*
 * Shows and edits one running-session row: a time label, a total-distance label and two segments,
 * each with a speed field and a distance field. setData binds a SportRunArr, and the watchers
 * write segment 1 into getRunArr().get(0) and segment 2 into get(1), so a bound list needs at
 * least two entries. Speeds are typed with one decimal and stored as integer tenths. Distances are
 * typed as integers in tenths and stored as real units. Every distance edit recomputes the total,
 * and an edit that pushes the sum over Const.MAX_DISTANCE shrinks the other segment's field.
 */
package com.selrovik.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.bean.RunArr;
import com.selrovik.bean.SportRunArr;
import com.selrovik.constant.Const;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.MathUtil;
import com.selrovik.www.R;

import java.util.List;

public class NewSportSettingView extends LinearLayout {
	//时间
	public TextView time_tv;
	//总距离
	private TextView all_distance_tv;
	//第一格速度且当前时段跑步机速度
	private EditText speed_et1;
	//第一格距离
	private EditText distance_et1;
	//第二格速度且当前时段跑步机速度
	private EditText speed_et2;
	//第二格距离
	private EditText distance_et2;
	private ImageView minus_iv;
	/**
	 * Null until setData; while it is null the watchers only check and cap the text.
	 */
	private SportRunArr sportRunArr;
	
	public NewSportSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public NewSportSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewSportSettingView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		View view = inflate(getContext(), R.layout.new_sport_setting_item, this);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		all_distance_tv = (TextView) view.findViewById(R.id.all_distance_tv);
		speed_et1 = (EditText) view.findViewById(R.id.speed_et1);
		speed_et2 = (EditText) view.findViewById(R.id.speed_et2);
		// These call this.findViewById, which finds the same views, because inflate attached the
		// layout to this view.
		distance_et1 = (EditText) findViewById(R.id.distance_et1);
		distance_et2 = (EditText) findViewById(R.id.distance_et2);
		minus_iv = (ImageView) view.findViewById(R.id.minus_iv);
		
		speed_et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String speed = speed_et1.getText().toString().trim();
				if(TextUtils.isEmpty(speed) || speed.equals("."))speed = "0";
				speed = MathUtil.stringKeep1Decimal(speed);
				// A speed above MAX_SPEED shows a toast and is replaced with MAX_SPEED. The
				// setText fires this watcher again, and the second pass finds the value within
				// range.
				if(Double.parseDouble(speed) > Const.MAX_SPEED){
					DialogUtil.showToastShort(NewSportSettingView.this.getContext(), "速度最大不能超过"+Const.MAX_SPEED);
					speed = String.valueOf(Const.MAX_SPEED);
					speed_et1.setText(speed);
					speed_et1.setSelection(speed.length());
				}
				if(sportRunArr!=null){
					// Stored as tenths, truncated by the int cast: 3.5 becomes 35.
					sportRunArr.getRunArr().get(0).setSpeed((int)(Double.parseDouble(speed) * 10));
				}
			}
		});
		
		distance_et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String distance1 = distance_et1.getText().toString().trim();
				if(TextUtils.isEmpty(distance1) || distance1.equals("."))distance1 = "0";
				// The field holds whole tenths of a unit, and each segment alone is capped at
				// MAX_DISTANCE.
				if(Integer.parseInt(distance1) > Const.MAX_DISTANCE){
					distance1 = String.valueOf(Const.MAX_DISTANCE);
					distance_et1.setText(distance1);
					distance_et1.setSelection(distance1.length());
				}
				if(sportRunArr!=null){
					// Converts tenths to real units: 25 becomes 2.5, which is stored on segment 0.
					distance1 = MathUtil.stringKeep1Decimal(String.valueOf(Integer.parseInt(distance1) * 0.1));//转换为实际单位距离
					sportRunArr.getRunArr().get(0).setSportDistance(Double.parseDouble(distance1));
					// Index 0 tells setAllDistance to trim the second field if the sum is too
					// large.
					setAllDistance(0);
				}
			}
		});
		
		speed_et2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String speed = speed_et2.getText().toString().trim();
				if(TextUtils.isEmpty(speed) || speed.equals("."))speed = "0";
				speed = MathUtil.stringKeep1Decimal(speed);
				if(Double.parseDouble(speed) > Const.MAX_SPEED){
					DialogUtil.showToastShort(NewSportSettingView.this.getContext(), "速度最大不能超过"+Const.MAX_SPEED);
					speed = String.valueOf(Const.MAX_SPEED);
					speed_et2.setText(speed);
					speed_et2.setSelection(speed.length());
				}
				if(sportRunArr!=null){
					// Second segment, stored in tenths like the first.
					sportRunArr.getRunArr().get(1).setSpeed((int)(Double.parseDouble(speed) * 10));
				}
			}
		});
		
		distance_et2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String distance2 = distance_et2.getText().toString().trim();
				if(TextUtils.isEmpty(distance2) || distance2.equals("."))distance2 = "0";
				if(Integer.parseInt(distance2) > Const.MAX_DISTANCE){
					distance2 = String.valueOf(Const.MAX_DISTANCE);
					distance_et2.setText(distance2);
					distance_et2.setSelection(distance2.length());
				}
				if(sportRunArr!=null){
					distance2 = MathUtil.stringKeep1Decimal(String.valueOf(Integer.parseInt(distance2) * 0.1));//转换为实际单位距离
					sportRunArr.getRunArr().get(1).setSportDistance(Double.parseDouble(distance2));
					// Index 1 makes setAllDistance trim the first field instead.
					setAllDistance(1);
				}
			}
		});
	}
	
	//设置跑步数据
	public void setData(SportRunArr sportRunArr){
		// sportRunArr is assigned before filling, so the watchers fired by fillData write the
		// shown values back into it.
		this.sportRunArr = sportRunArr;
		fillData(sportRunArr);
	}
	
	public SportRunArr getData(){
		return sportRunArr;
	}
	
	//填充数据
	private void fillData(SportRunArr sportRunArr){
		if(sportRunArr!=null){
			double totalDistance = sportRunArr.getTotalDistance();
			List<RunArr> runArr = sportRunArr.getRunArr();
			time_tv.setText(sportRunArr.getSportTime());
			all_distance_tv.setText(String.valueOf(totalDistance));
			String sp = "";
			String sd = "";
			if(runArr!=null && runArr.size()>0){
				for(int x=0;x<runArr.size();x++){
					RunArr runArrs = runArr.get(x);
					// This reverses the watchers' scaling. A stored speed of 35 shows as 3.5, and
					// a stored distance of 2.5 shows as 25, rounded to the nearest tenth.
					sp = MathUtil.stringKeep1Decimal(String.valueOf(runArrs.getSpeed() * 0.1));
					sd = String.valueOf((int)Math.round(runArrs.getSportDistance() * 10));
					if(x==0){
						speed_et1.setText(sp);
						distance_et1.setText(sd);
					}
					if(x==1){
						speed_et2.setText(sp);
						distance_et2.setText(sd);
					}
				}
			}
		}
	}
	
	/**
	 * The label always changes; the model's sport time changes only if a model is bound.
	 */
	public void setTime(String h_m_s){
		if(sportRunArr!=null){
			sportRunArr.setSportTime(h_m_s);
		}
		time_tv.setText(h_m_s);
	}
	
	public String getTime(){
		return time_tv.getText().toString().trim();
	}
	
	/**
	 * Changes only the label; the model's total distance is left untouched.
	 */
	public void setDistance(String distance){
		all_distance_tv.setText(distance);
	}
	
	public String getDistance(){
		return all_distance_tv.getText().toString().trim();
	}
	
	public void setMinusChildView(View.OnClickListener l){
		minus_iv.setOnClickListener(l);
	}
	
	public void setSelectTimeClickListener(View.OnClickListener l){
		time_tv.setOnClickListener(l);
	}
	
	//设置跑步总距离
	private final void setAllDistance(int index){
		String distance1 = distance_et1.getText().toString().trim();
		String distance2 = distance_et2.getText().toString().trim();
		if(TextUtils.isEmpty(distance1) || distance1.equals("."))distance1 = "0";
		if(TextUtils.isEmpty(distance2) || distance2.equals("."))distance2 = "0";
		int total_distance = Integer.parseInt(distance1) + Integer.parseInt(distance2);
		if(total_distance > Const.MAX_DISTANCE){
			DialogUtil.showToastShort(NewSportSettingView.this.getContext(), "总距离最多不能超过"+Const.MAX_DISTANCE);
			total_distance = Const.MAX_DISTANCE;
			if(index == 0){
				distance_et2.setText(String.valueOf(Const.MAX_DISTANCE - Integer.parseInt(distance1)));
			}
			if(index == 1){
				distance_et1.setText(String.valueOf(Const.MAX_DISTANCE - Integer.parseInt(distance2)));
			}
		}
		String total_dis = MathUtil.keepMost1Decimal(total_distance);
		all_distance_tv.setText(total_dis);
		if(sportRunArr!=null) sportRunArr.setTotalDistance(total_distance * 0.1);
	}
}
