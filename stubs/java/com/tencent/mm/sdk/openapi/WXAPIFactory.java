/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk); not Tencent's code.
 * WeChat here never pays: a pay request, when WeChat (com.tencent.mm) is installed, is answered
 * by starting <package>.wxapi.WXPayEntryActivity with the extras EXTRA_TYPE = 5 and EXTRA_ERR_CODE = -2
 * (cancel); handleIntent reads them back. Only an intent a test builds itself can say otherwise.
 * registerApp tells an installed WeChat the app id by a broadcast to it (extra "appId").
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wx_resp_type", EXTRA_ERR_CODE = "wx_resp_errcode",
			ACTION_REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				if (getWXAppSupportAPI() == 0)
					return false;
				context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage("com.tencent.mm").putExtra("appId", id));
				return true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public int getWXAppSupportAPI() {
				try {
					// Returns WeChat's versionCode, not the open-API level the real SDK reports,
					// so API-level checks see other numbers.
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only PayReq is served; the real SDK also sends other requests, such as sharing.
				if (!(req instanceof PayReq) || getWXAppSupportAPI() == 0)
					return false;
				Intent i = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_TYPE, req.getType()).putExtra(EXTRA_ERR_CODE, -2)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
