/*
 * Holds an app user's id and secret, the same two strings as Register, plus a list of Pets under
 * BaseBean. Each setter stores its argument directly, so the pets list is shared with the caller.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

import java.util.List;

public class User extends BaseBean {

	private String appUserId;
	private String appUserSecret;
	private List<Pets> pets;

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

	public List<Pets> getPets() {
		return pets;
	}

	public void setPets(List<Pets> pets) {
		this.pets = pets;
	}

}
