/*
 * Signs alice in and reads the stored user back through UserUtil. It checks that the preference
 * text holds no plain id but decrypts to the same user JSON. It then stores and reads back an
 * account list the same way, including a non-ASCII name. Finally it checks that clearUser leaves
 * no user, no login flag and an empty pet id.
 */
package com.selrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.selrovik.bean.User;
import com.selrovik.bean.UserAccount;
import com.selrovik.start.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user and the account list are kept DES-encrypted and read back; clearUser empties. */
@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

	private static UserAccount account(String name, String id) {
		UserAccount a = new UserAccount();
		a.setUserName(name);
		a.setUserId(id);
		return a;
	}

	@Test
	public void userAndAccountsSurviveEncryptedAndClearUserEmpties() {
		Application app = RuntimeEnvironment.getApplication();
		Host.signIn("alice", "alice123");
		User user = UserUtil.getUser(app);
		assertEquals("10001", user.getAppUserId());
		assertEquals("5f1c2a9e", user.getAppUserSecret());
		assertEquals("20001", user.getPets().get(0).getPetId());
		// The raw value under the userInfo key is read straight from the preferences, not through
		// UserUtil, to see what is actually stored.
		String stored = PreferenceUtil.getInstance(app).preference.getString("userInfo", "");
		assertFalse(stored.contains("10001"));
		assertEquals(user.getAppUserId(), JSON.parseObject(
				CryptoUtil.DesDecrypt(stored, "CHANGEME", "")).getString("appUserId"));

		UserUtil.setAccount(app, Arrays.asList(account("alice", "10001"), account("妈妈", "10003")));
		// The raw account list must not show a user name in plain text.
		assertFalse(app.getSharedPreferences(UserUtil.ACCOUNT, 0).getString(UserUtil.PETACCOUNT, "").contains("alice"));
		List<UserAccount> read = UserUtil.getAccount(app);
		assertEquals(2, read.size());
		assertEquals("妈妈", read.get(1).getUserName());
		assertEquals("10003", read.get(1).getUserId());

		UserUtil.clearUser(app);
		assertNull(UserUtil.getUser(app));
		assertFalse(PreferenceUtil.getInstance(app).getIsLoginState());
		assertEquals("", PreferenceUtil.getInstance(app).getPetId());
	}
}
