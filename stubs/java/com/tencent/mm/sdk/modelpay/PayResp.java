/* Stand-in for the WeChat SDK's pay response (com.tencent.mm.sdk); not Tencent's code. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
