/*
 * Runs as a Robolectric lifecycle plugin before each test's Application is created. It sets a
 * fixed ANDROID_ID, and through reflection it sets the static instance field of PreferenceUtil,
 * AppManager and WifiAdmin to null.
 */
package com.selrovik.start;

import android.provider.Settings;

import com.selrovik.util.AppManager;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.util.WifiAdmin;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that a real device always has: an ANDROID_ID, set before the Application is
 * created (UIApplication derives the mobile UUID from it), and a new process for each run, so the
 * app's singletons start empty as they do when Android starts the app.
 */
public class HostPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f1c0a7e2b9d4c11");
		try {
			for (Class<?> type : new Class<?>[] { PreferenceUtil.class, AppManager.class, WifiAdmin.class }) {
				Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				// Static fields can survive between tests in one JVM; without this reset a test
				// could get the previous test's singletons.
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
