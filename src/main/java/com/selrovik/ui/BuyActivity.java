/*
 * Shows a fixed shop page in a WebView, with a back button that closes the screen.
 */
package com.selrovik.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.www.R;

/**
 * 购买狗粮
 */
@NetWorkPT(state = false)
public class BuyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
	}

	@Override
	protected void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.buy);
	}

	@Override
	protected void initData() {
		WebView webview = (WebView) findViewById(R.id.webview);
		// 链接在本页面内打开
		webview.setWebViewClient(new WebViewClient());
		// The page is loaded once, in initData. Nothing here enables JavaScript, so the WebView's
		// default settings apply.
		webview.loadUrl("https://www.pettracker.example/pet/shop");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			finish();
		}
	}
}
