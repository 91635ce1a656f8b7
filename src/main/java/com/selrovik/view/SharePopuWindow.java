/*
 * A popup holding three share buttons. Its size is taken from the content's natural measured size.
 * A tap on any button is forwarded to one OnItemClickListner, together with that button's view and
 * its resource id, so a single handler can tell the buttons apart. showPopupWindow toggles the
 * popup: it opens it near the right edge of the screen under an anchor view, or closes it if it is
 * already showing.
 */
package com.selrovik.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.selrovik.util.CommonUtils;
import com.selrovik.www.R;

public class SharePopuWindow extends PopupWindow {
	private View view;//布局
	private int width,height;//宽高
	private Activity ctx;
	/**
	 * Called from each button handler without a null check, so it must be set before the popup can
	 * be clicked.
	 */
	private OnItemClickListner clicklistner;
		
	public SharePopuWindow(Activity ctx){
		this.ctx = ctx;
		initView();
	}
	
	private void initView(){
		view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_popuwindow, null);
		initViewOnClick();
		setContentView(view);
		// Measuring with UNSPECIFIED specs of size 0 lets the content report its natural size,
		// which then becomes the popup's width and height.
		width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// 计算contentView的高，宽
		view.measure(width, height);
		int h = view.getMeasuredHeight();// 获得了界面高度
		int w = view.getMeasuredWidth();
		this.setWidth(w);
		this.setHeight(h);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A transparent background is set together with outside-touchable so that touches outside
		// the popup can dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.update();
		// PopuWindow显示隐藏动画
		this.setAnimationStyle(R.style.AnimationPreview);
		view.setOnKeyListener(new View.OnKeyListener() {
			// Any key pressed while the popup is showing closes it and consumes the event;
			// otherwise the event is passed on.
			boolean flag = true;
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (isShowing()) {
					dismiss();
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
	}
	
	private void initViewOnClick(){
		view.findViewById(R.id.wx_share_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the button and its id, so the listener can switch on the id.
				clicklistner.onItemClick(view.findViewById(R.id.wx_share_btn), R.id.wx_share_btn);
			}
		});
		
		view.findViewById(R.id.sina_share_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clicklistner.onItemClick(view.findViewById(R.id.sina_share_btn), R.id.sina_share_btn);
			}
		});
		
		view.findViewById(R.id.friend_circl_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clicklistner.onItemClick(view.findViewById(R.id.friend_circl_btn), R.id.friend_circl_btn);
			}
		});
	}
	
	@SuppressLint("NewApi") 
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The x offset is the screen width minus the popup width, which aligns the popup's
			// right edge with the screen's right edge when the anchor starts at the left edge. For
			// example, 1080 − 300 = 780. The y offset of −7dp lifts the popup slightly onto the
			// anchor.
			int xPos = CommonUtils.getScreenWidthAndHeight(ctx)[0]-getWidth();
			showAsDropDown(parent,xPos,CommonUtils.DpToPx(ctx, -7));
		} else {
			dismiss();
		}
	}

	public View getView() {
		return view;
	}
	
	public void setOnItemClickListner(OnItemClickListner clicklistner){
		this.clicklistner = clicklistner;
	}
	
	/**
	 * Implemented by the caller; the int argument is the resource id of the tapped button.
	 */
	public interface OnItemClickListner{
		public void onItemClick(View v,int it);
	}
}
