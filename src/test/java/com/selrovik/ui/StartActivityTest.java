/*
 * Launches StartActivity, runs the main looper past the splash delay and checks which screen it
 * opened, depending on whether an account signed in first.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertTrue;

import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Launch: after the 2 s splash, sign-in when signed out, the main screen when signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Object afterSplash() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// 2100 ms is just past the 2 s splash, so the delayed start has run.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		return Host.next();
	}

	@Test
	public void signedOutGoesToSignIn() {
		assertTrue(afterSplash() instanceof LoginActivity);
	}

	@Test
	public void signedInGoesToMain() {
		Host.signIn("alice", "alice123");
		assertTrue(afterSplash() instanceof MainActivity);
	}
}
