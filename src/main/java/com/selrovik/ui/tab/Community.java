/*
 * Tab screen that hides the back button, sets the title and shows a fixed community page in a
 * WebView.
 */
package com.selrovik.ui.tab;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.www.R;

/**
 * 社区
 */
@NetWorkPT(state = false)
public class Community extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shequ);
	}

	/** 标签页，隐藏返回键 */
	@Override
	protected void initView() {
		findViewById(R.id.back_iv).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.pet_home);
	}

	@Override
	protected void initData() {
		WebView wv = (WebView) findViewById(R.id.wv);
		// 链接在本页面内打开
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl("https://www.pettracker.example/pet/community");
	}

	/**
	 * Required by the override. No view on this screen registers this listener, so the method does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
