/*
 * Drives the Feed tab's buy-food label into BuyActivity, checks the web view's last loaded
 * address, and checks that the back icon finishes the screen.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.selrovik.start.Host;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy food on the Feed tab opens the shop page; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

	@Test
	public void feedTabOpensTheShop() {
		Host.signIn("alice", "alice123");
		Host.tab(Host.main()).findViewById(R.id.mai_liang_tv).performClick();
		Activity buy = Host.next();
		assertTrue(buy instanceof BuyActivity);
		assertEquals("https://www.pettracker.example/pet/shop", shadowOf((WebView) buy.findViewById(R.id.webview)).getLastLoadedUrl());
		buy.findViewById(R.id.back_iv).performClick();
		// isFinishing is true as soon as finish has been called, so no looper idling is needed.
		assertTrue(buy.isFinishing());
	}
}
