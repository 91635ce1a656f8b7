/*
 * On each broadcast received, builds a WeChat API instance and registers the app id with the SDK.
 */
package com.selrovik.www;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付注册
 * 
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		// Not kept; a new instance is made for every broadcast.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		
	}
	
}
