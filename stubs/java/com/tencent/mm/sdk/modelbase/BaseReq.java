/* Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk); not Tencent's code. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
