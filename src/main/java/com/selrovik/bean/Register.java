/*
 * Carries an app user's id and secret as two plain strings under BaseBean, with no encoding or
 * checks when they are set or read.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

public class Register extends BaseBean {

	private String appUserId;
	private String appUserSecret;

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserSecret() {
		return appUserSecret;
	}

	public void setAppUserSecret(String appUserSecret) {
		this.appUserSecret = appUserSecret;
	}

}
