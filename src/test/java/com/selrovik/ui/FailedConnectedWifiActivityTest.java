/*
 * Opens the failed Wi-Fi screen with RCZJ_01 as the current network. It checks the name the screen
 * shows, that the settings button closes it, and that the right icon opens MainActivity and closes
 * it.
 */
package com.selrovik.ui;

import static com.selrovik.ui.SelectWorkDeviceActivityTest.app;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.next;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.text;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The failed Wi-Fi screen. */
@RunWith(RobolectricTestRunner.class)
public class FailedConnectedWifiActivityTest {

	@Test
	public void namesTheCurrentWifiSkipGoesToMainAndSettingsCloses() {
		Host.signIn("alice", "alice123");
		wifi("RCZJ_01");
		Activity a = Host.start(new Intent(app(), FailedConnectedWifiActivity.class));
		assertEquals("RCZJ_01", text(a, R.id.current_wifi_name_tv));
		// The settings button only has to finish the screen; no started activity is checked.
		a.findViewById(R.id.go_to_setting_btn).performClick();
		assertTrue(a.isFinishing());
		// A second instance is needed because the first one has already finished.
		a = Host.start(new Intent(app(), FailedConnectedWifiActivity.class));
		assertTrue(next(a, R.id.right_iv) instanceof MainActivity);
		assertTrue(a.isFinishing());
	}
}
