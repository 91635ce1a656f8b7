/*
 * Shows and edits one feeding-schedule row: a time label, two amount fields (staple food and
 * snacks) and a minus icon. setData binds a FeedTimerArr and fills the widgets. From then on, each
 * field's watcher parses the text, caps it at Const.MAX_FEED and writes it into that same object,
 * so getData returns the bound object with the user's edits applied. Clicks on the time label and
 * the minus icon are handled by listeners the caller passes in.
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

import com.selrovik.bean.FeedTimerArr;
import com.selrovik.constant.Const;
import com.selrovik.www.R;

public class NewFeedSettingView extends LinearLayout {
	
	/**
	 * Public so callers can reach the label directly; setTime keeps it and the bound model in
	 * step.
	 */
	public TextView time_tv;
	//主食
	private EditText staple_food_et;
	//零食
	private EditText snacks_et;
	private ImageView minus_iv;
	/**
	 * Null until setData is called; while it is null the watchers still clamp the text but store
	 * nothing.
	 */
	private FeedTimerArr ftr;
	
	public NewFeedSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public NewFeedSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewFeedSettingView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Called from every constructor; inflate attaches the layout to this view, so the found
	 * children live inside this LinearLayout.
	 */
	private void initView(){
		View view = inflate(getContext(), R.layout.feed_setting_item, this);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		staple_food_et = (EditText) view.findViewById(R.id.staple_food_et);
		snacks_et = (EditText) view.findViewById(R.id.snacks_et);
		minus_iv = (ImageView) view.findViewById(R.id.minus_iv);
		
		staple_food_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				String staple = staple_food_et.getText().toString();
				// A cleared field, or one holding only ".", counts as 0 instead of reaching
				// Integer.parseInt.
				if(TextUtils.isEmpty(staple) || staple.equals("."))staple = "0";
				// If the value is over the cap, the text is replaced with the cap and the cursor
				// is moved to its end. That setText fires this watcher again, which then finds the
				// value within range and stops.
				if(Integer.parseInt(staple) > Const.MAX_FEED){
					staple = String.valueOf(Const.MAX_FEED);
					staple_food_et.setText(staple);
					staple_food_et.setSelection(staple.length());
				}
				// The amount is written only after capping, so the model never holds more than
				// MAX_FEED.
				if(ftr!=null){
					ftr.setFoodIntake(Integer.parseInt(staple));
				}
			}
		});
		
		// Works like the staple-food watcher, but stores into the snack amount (XfoodIntake).
		snacks_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String snacks = snacks_et.getText().toString();
				if(TextUtils.isEmpty(snacks) || snacks.equals("."))snacks = "0";
				if(Integer.parseInt(snacks) > Const.MAX_FEED){
					snacks = String.valueOf(Const.MAX_FEED);
					snacks_et.setText(snacks);
					snacks_et.setSelection(snacks.length());
				}
				if(ftr!=null){
					ftr.setXfoodIntake(Integer.parseInt(snacks));
				}
			}
		});
	}
	
	//设置投喂数据
	public void setData(FeedTimerArr ftr){
		// ftr is assigned before filling, so the watchers fired by fillData write the shown values
		// back into it, clamped to MAX_FEED.
		this.ftr = ftr;
		fillData(ftr);
	}
	
	public FeedTimerArr getData(){
		return ftr;
	}
	
	/**
	 * ftr must not be null here because its getters are called without a check. Each setText fires
	 * that field's watcher, so the shown amounts are capped and written back.
	 */
	private final void fillData(FeedTimerArr ftr){
		int foodIntake = ftr.getFoodIntake();
		int snack = ftr.getXfoodIntake();
		time_tv.setText(ftr.getFeedTime());
		staple_food_et.setText(String.valueOf(foodIntake));
		snacks_et.setText(String.valueOf(snack));
	}
	
	/**
	 * The minus icon does nothing until a listener is supplied here.
	 */
	public void setMinusChildView(View.OnClickListener l){
		minus_iv.setOnClickListener(l);
	}
	
	/**
	 * The label is updated even when no model is bound; the model is updated only if one is.
	 */
	public void setTime(String h_m_s){
		if(ftr!=null){
			ftr.setFeedTime(h_m_s);
		}
		time_tv.setText(h_m_s);
	}
	
	/**
	 * Reads the shown label, not the model, trimmed of surrounding whitespace.
	 */
	public String getTime(){
		return time_tv.getText().toString().trim();
	}
	
	public void setOnSelectTimeListener(View.OnClickListener l){
		time_tv.setOnClickListener(l);
	}
}
