/*
 * Wraps a single inflated button. The view's click listener and text go to that button, and the
 * view carries a JSONObject that the caller can attach and read back later with getData.
 */
package com.selrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.selrovik.www.R;

public class TaoCanBtnView extends LinearLayout {
	private Button taocan_btn;
	private JSONObject data;
	
	public TaoCanBtnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TaoCanBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TaoCanBtnView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		View view = inflate(getContext(), R.layout.taocan_btn_layout, this);
		taocan_btn = (Button) view.findViewById(R.id.tao_can_btn);
	}
	
	/**
	 * Clicks are routed to the inner button, so handlers receive the button, not this container,
	 * as their view.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		taocan_btn.setOnClickListener(l);
	}
	
	public void setTaoCanName(String name){
		taocan_btn.setText(name);
	}
	
	/**
	 * Stored exactly as given and returned as is by getData; it is never read inside this class.
	 */
	public void setData(JSONObject obj){
		this.data = obj;
	}
	
	public JSONObject getData(){
		return data;
	}
}
