/*
 * Runs the adapter's onCreate directly, without Robolectric, and checks that the logo is then
 * reported as hidden.
 */
package com.selrovik.adapter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ShareSDK's authorise page hides its logo when it opens. */
public class HideTitleAdapterTest {

	@Test
	public void hidesTheShareSdkLogo() {
		HideTitleAdapter adapter = new HideTitleAdapter();
		adapter.onCreate();
		assertTrue(adapter.isShareSDKLogoHidden());
	}
}
