/*
 * Drives Host.signIn with good, wrong and empty credentials and checks what comes back: the Intent
 * for the next screen, the user and preferences it stored, and the toast it showed. A null Intent
 * means sign-in stopped. A non-null one names MainActivity for an account with a pet and
 * PetInfoActivity for an account without one.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selrovik.start.Host;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.www.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Built from the test application, so its getters see what each signIn call wrote.
	 */
	private final PreferenceUtil sp = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void goodPasswordStoresTheUserAndLeadsOn() {
		Intent next = Host.signIn("alice", "alice123");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20001", UserUtil.getUser(RuntimeEnvironment.getApplication()).getPets().get(0).getPetId());
		assertEquals("20001", sp.getPetId());
		assertEquals("10001", sp.getUserId());
		assertEquals("alice", sp.getUserName());
		assertTrue(sp.getIsLoginState());

		// The second sign-in overwrites the first account's stored state. The empty pet id shows
		// this account has no pet, and the from=login extra marks the sign-up flow for
		// PetInfoActivity.
		next = Host.signIn("bob", "bob12345");
		assertEquals(PetInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from"));
		assertEquals("", sp.getPetId());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		// The toast carries the server's message, and the login flag stays false because nothing
		// was stored.
		assertNull(Host.signIn("alice", "alice124"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(sp.getIsLoginState());
	}

	@Test
	public void emptyFieldIsRefused() {
		// Each empty field returns null and gets its own toast.
		assertNull(Host.signIn("alice", ""));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(Host.signIn("", "alice123"));
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
	}
}
