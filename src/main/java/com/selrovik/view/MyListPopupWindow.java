/*
 * A full-screen-width popup that lists Wi-Fi scan results through PopupWindowListViewAdapter. The
 * constructor inflates the layout and configures the window, then binds the list; setData rebinds
 * the list to new results. The context must be an Activity, because the screen width is read
 * through its window manager.
 */
package com.selrovik.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrovik.adapter.PopupWindowListViewAdapter;
import com.selrovik.www.R;

import java.util.List;

public class MyListPopupWindow extends PopupWindow {
	/*
	 * 加载外局的布局
	 */
	private LayoutInflater layoutInflater;
	/*
	 * 这个变量是整个popwindow的布局view
	 */
	public View allView;
	private ListView popuListView;
	private List<ScanResult> list;
	private Context ctx;

	public MyListPopupWindow(Context context, List<ScanResult> sr) {
		super(context);
		this.ctx = context;
		this.list = sr;
		initAllPop();
		initListView();
	}

	/**
	 * Builds a new adapter for the new list rather than updating the old one.
	 */
	public void setData(List<ScanResult> sr) {
		this.list = sr;
		initListView();
	}

	public void initAllPop() {
		layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allView = layoutInflater.inflate(R.layout.popuwindow_layout, null);
		allView.setFocusable(true);
		allView.setFocusableInTouchMode(true);
		popuListView = (ListView) allView.findViewById(R.id.popu_lv);
		allView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event reaching the content view closes a showing popup and is consumed;
				// when the popup is hidden the event passes on.
				if (MyListPopupWindow.this.isShowing()) {
					MyListPopupWindow.this.dismiss();
					return true;
				}
				return false;
			}
		});

		/* 设置弹出窗口特征 */
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置SelectPicPopupWindow的View
		this.setContentView(allView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(dm.widthPixels);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		/*
		 * 其余一些设置
		 */
		this.setTouchable(true);
		// A focusable window receives key events, so the listener above can see them;
		// setOutsideTouchable lets touches outside the window reach it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}

	private void initListView() {
		PopupWindowListViewAdapter adapter = new PopupWindowListViewAdapter(ctx,
				list);
		// notifyDataSetChanged right after setAdapter just redraws the freshly bound list.
		popuListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * popuListView is set in initAllPop during construction, so after construction this returns
	 * the list view.
	 */
	public ListView getAllItemList() {
		if (popuListView != null) {
			return popuListView;
		}
		return null;
	}

}
