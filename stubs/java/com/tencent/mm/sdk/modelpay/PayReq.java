/* Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk); not Tencent's code. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public static final int TYPE = 5;
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

	@Override
	public int getType() {
		return TYPE;
	}
}
