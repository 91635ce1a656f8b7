/*
 * Customizes the ShareSDK authorization page by hiding the ShareSDK logo when it is created.
 */
package com.selrovik.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class HideTitleAdapter extends AuthorizeAdapter{

	@Override
	public void onCreate() {
		hideShareSDKLogo();
	}
	
}
