/*
 * Pairs a saved account name with its user id. Both are plain strings with no checks, so either
 * stays null until it is set.
 */
package com.selrovik.bean;

/**
 * 本地保存的账户: 账户名和对应的id
 */
public class UserAccount {

	private String userName;
	private String userId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
