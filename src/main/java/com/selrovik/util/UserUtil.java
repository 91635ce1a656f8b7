/*
 * Converts the logged-in User to and from JSON for PreferenceUtil's encrypted user-info entry, and
 * keeps a separate encrypted JSON list of UserAccount entries. The account list lives in its own
 * preferences file named "account", so PreferenceUtil.clearAll, which clears only the default
 * preferences, leaves it untouched.
 */
package com.selrovik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrovik.bean.User;
import com.selrovik.bean.UserAccount;

import java.util.List;

public class UserUtil {

	public static final String ACCOUNT = "account";

	public static final String PETACCOUNT = "petaccount";

	/**
	 * Returns null when the decrypted string is empty; otherwise fastjson maps it onto User.
	 */
	public static User getUser(Context context) {
		User user = null;
		String userInfo = PreferenceUtil.getInstance(context).getUserInfo();
		if (!TextUtils.isEmpty(userInfo)) {
			user = JSON.parseObject(userInfo, User.class);
		}
		return user;
	}

	/**
	 * A null user is ignored, so the previously stored info stays in place.
	 */
	public static void saveUser(Context context, User user) {
		if (user != null) {
			String jsonString = JSON.toJSONString(user);
			PreferenceUtil.getInstance(context).saveUserInfo(jsonString);
		}
	}

	public static void clearUser(Context context) {
		PreferenceUtil.getInstance(context).clearAll();
	}
	/*
	 * 存储多个账户名和账户对应的id
	 */
	public static void setAccount(Context context, List<UserAccount> ual) {
		// The whole list is serialised, encrypted and written under one key, replacing any earlier
		// list.
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT,
				Context.MODE_APPEND);
		String jsonString = JSON.toJSONString(ual);
		sp.edit().putString(PETACCOUNT,
				CryptoUtil.DesEncrypt(jsonString, "CHANGEME", "")).commit();
	}
	/*
	 * 返回一个list
	 */
	public static List<UserAccount> getAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT,
				Context.MODE_APPEND);
		String desAccount = sp.getString(PETACCOUNT, "");
		String account = CryptoUtil.DesDecrypt(desAccount, "CHANGEME", "");
		List<UserAccount> ual = JSON.parseArray(account, UserAccount.class);
		return ual;
	}
}
