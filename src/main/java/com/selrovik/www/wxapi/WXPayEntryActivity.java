/*
 * Receives WeChat SDK results for a payment and shows them. initData creates the API and hands it
 * the launching intent, and onNewIntent passes later intents the same way, so initData must have
 * run first. onResp writes a message for a pay response into the text view from initView, then
 * closes the page after a delay.
 */
package com.selrovik.www.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selrovik.base.BaseActivity;
import com.selrovik.www.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	    
    private IWXAPI api;
	private TextView result_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent in step with the newest intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 微信支付回调
		if (resp.getType() == 5) {
			//支付成功
			if (resp.errCode == 0) {
				result_tv.setText("支付成功!");
			}
			//支付失败
			if (resp.errCode == -1) {
				result_tv.setText("支付失败!");
			}
			//支付取消
			if (resp.errCode == -2) {
				result_tv.setText("支付取消!");
			}
			
			// Runs for any pay error code, including codes that set no message.
			finishActivity();
		}
	}

	@Override
	protected void initView() {
		result_tv = (TextView) findViewById(R.id.pay_result_tv);
	}

	@Override
	protected void initData() {
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 结束页面
	 */
	private void finishActivity() {
		Handler handler = new Handler();
		// Delays finish by 1500 ms so the result text stays visible.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500);
	}
}
