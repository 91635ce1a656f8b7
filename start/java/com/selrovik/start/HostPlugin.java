package com.selrovik.start;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that a real device always has: an ANDROID_ID, set before the Application is
 * created (UIApplication derives the mobile UUID from it).
 */
public class HostPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f1c0a7e2b9d4c11");
	}
}
