/*
 * Sets the phone's Wi-Fi and network state through Robolectric shadows, then drives
 * SelectWorkDeviceActivity. On opening, the screen joins a device network from the scan list and
 * prefills the current home network name. Its arrow lists the other scanned networks in a popup.
 * The next button checks, in order, that a device network is joined, the connectivity, and both
 * fields, then asks the device to join; a refusal leads to FailedConnectedWifiActivity. The static
 * helpers are also used by other tests in this package.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.start.Host;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.www.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.server.StandIns;

/** Choose the work device (its way on to the success screen runs in DeviceManagerActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SelectWorkDeviceActivityTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static WifiManager wm() {
		return app().getSystemService(WifiManager.class);
	}

	/** The phone's active network: Wi-Fi or mobile data. */
	static void net(int type) {
		// Marks a connected network of the given ConnectivityManager type as active, which is how
		// the screen tells Wi-Fi from mobile data.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Wi-Fi on and joined to current, with these networks in range. */
	static void wifi(String current, String... inRange) {
		// Enables Wi-Fi, sets the joined SSID, fills the scan list with one fixed-signal entry per
		// name, and makes Wi-Fi the active network. A later call replaces all of these.
		wm().setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(current);
		shadowOf(wm()).setConnectionInfo(info);
		List<ScanResult> l = new ArrayList<>();
		for (String s : inRange)
			l.add(ShadowScanResult.newInstance(s, "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412));
		shadowOf(wm()).setScanResults(l);
		net(ConnectivityManager.TYPE_WIFI);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The toast shadow is not reset here, so the result may be an older toast if the click showed
	 * none.
	 */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and starts the screen the app then asks for, once the device or backend has answered. */
	static Activity next(Activity a, int id) {
		// The device or backend answers asynchronously, so this waits until an activity is queued
		// before starting it.
		a.findViewById(id).performClick();
		Host.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return Host.next();
	}

	static Activity open() {
		return Host.start(new Intent(app(), SelectWorkDeviceActivity.class));
	}

	@Test
	public void picksDeviceApFromScanListAndRefusesItAsHomeWifi() {
		wifi("Home", "Home", "RCZJ_01", "Cafe", "RCZJ_02");
		Activity a = open();
		// Of the two RCZJ networks in range, RCZJ_02 is the one joined.
		assertEquals("RCZJ_02", text(a, R.id.current_wifi_name_tv));
		// The join shows up as a configured network with a quoted SSID and a quoted WEP key.
		WifiConfiguration joined = wm().getConfiguredNetworks().get(0);
		assertEquals("\"RCZJ_02\"", joined.SSID);
		assertEquals("\"123456\"", joined.wepKeys[0]);
		assertEquals("Home", text(a, R.id.wifi_name_et));
		a.findViewById(R.id.pupo_iv).performClick();
		ListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_lv);
		// Positions follow the scan list. Position 1 is the device network RCZJ_01, which cannot
		// be chosen as home Wi-Fi and leaves the field unchanged.
		list.performItemClick(null, 1, 1);
		assertEquals("不可选择此wifi!", ShadowToast.getTextOfLatestToast());
		assertEquals("Home", text(a, R.id.wifi_name_et));
		list.performItemClick(null, 2, 2);
		assertEquals("Cafe", text(a, R.id.wifi_name_et));
	}

	@Test
	public void deviceRefusingTheWifiLeadsToFailureScreen() {
		Host.standIns();
		wifi("Home", "Home", "RCZJ_01");
		Activity a = open();
		// A password the device refuses, so the failure screen follows with nothing joined or
		// stored.
		type(a, R.id.wifi_password_et, "short");
		assertTrue(next(a, R.id.next_btn) instanceof FailedConnectedWifiActivity);
		// The selection screen stays open behind the failure screen.
		assertFalse(a.isFinishing());
		assertNull(StandIns.joined());
		assertEquals("", PreferenceUtil.getInstance(app()).getCurrentWifiPwd());
	}

	@Test
	public void refusesWithoutWifiDeviceApOrFields() {
		Host.standIns();
		wifi("Home", "Home", "RCZJ_01");
		// Wi-Fi off with mobile data active, so opening the screen shows the Wi-Fi-off toast.
		wm().setWifiEnabled(false);
		net(ConnectivityManager.TYPE_MOBILE);
		Activity a = open();
		assertEquals("wifi未打开,您需要开启wifi", ShadowToast.getTextOfLatestToast());
		type(a, R.id.wifi_password_et, "home-pass-1");
		// With no device network joined, the next button stops at that check first.
		assertEquals("请先点击上方靠右的按钮以连接RCZJ开头的wifi！", click(a, R.id.next_btn));
		assertEquals("wifi未打开,您需要开启wifi！", click(a, R.id.pupo_iv));
		// Wi-Fi on: the arrow lists the networks, the label joins the device's access point
		wifi("Home", "Home", "RCZJ_01");
		a.findViewById(R.id.pupo_iv).performClick();
		// Tapping the current-network label joins the RCZJ network in range.
		a.findViewById(R.id.current_wifi_name_tv).performClick();
		assertEquals("\"RCZJ_01\"", wm().getConfiguredNetworks().get(0).SSID);
		// Mobile data as the active network makes the next button fail the connectivity check.
		net(ConnectivityManager.TYPE_MOBILE);
		assertEquals("wifi没有连接", click(a, R.id.next_btn));
		net(ConnectivityManager.TYPE_WIFI);
		// A blank name counts as empty.
		type(a, R.id.wifi_name_et, " ");
		assertEquals("请输入wifi名称！", click(a, R.id.next_btn));
		type(a, R.id.wifi_name_et, "Home");
		type(a, R.id.wifi_password_et, "");
		assertEquals("请输入wifi密码！", click(a, R.id.next_btn));
		// None of the refusals reached the device or started a screen.
		assertNull(StandIns.joined());
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}
}
