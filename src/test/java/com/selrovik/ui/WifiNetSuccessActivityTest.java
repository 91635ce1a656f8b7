/*
 * Opens the Wi-Fi success screen for a signed-in user and checks that its skip button starts
 * MainActivity and finishes the success screen. Reuses the helpers of
 * SelectWorkDeviceActivityTest.
 */
package com.selrovik.ui;

import static com.selrovik.ui.SelectWorkDeviceActivityTest.app;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.next;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi success screen (its rejoining the home Wi-Fi and going on: DeviceManagerActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class WifiNetSuccessActivityTest {

	@Test
	public void successSkipGoesToMain() {
		Host.signIn("alice", "alice123");
		Activity a = Host.start(new Intent(app(), WifiNetSuccessActivity.class));
		// next waits for the queued start before returning the new activity.
		assertTrue(next(a, R.id.right_iv) instanceof MainActivity);
		assertTrue(a.isFinishing());
	}
}
