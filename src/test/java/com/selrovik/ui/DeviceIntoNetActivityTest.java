/*
 * Tests DeviceIntoNetActivity in both modes chosen by the from extra. camaraintonet sends the home
 * Wi-Fi name and password through the native sound-wave library and then lists the cameras a
 * search finds; deviceintonet posts the Wi-Fi to the feeder and reports its answer. Camera search
 * results come from the stub.cameras system property as a JSON array. The input checks are driven
 * through the shared helpers of SelectWorkDeviceActivityTest.
 */
package com.selrovik.ui;

import static com.selrovik.ui.SelectWorkDeviceActivityTest.app;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.click;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.net;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.type;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mediatek.elian.ElianNative;
import com.selrovik.base.BaseActivity;
import com.selrovik.start.Host;
import com.selrovik.www.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandIns;

/** Device into network: the camera's sound-wave and smart-connection set-up with its search, the feeder's sta.cgi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIntoNetActivityTest {

	/**
	 * System properties are global to the JVM, so this one is cleared after every test to keep its
	 * cameras out of later tests.
	 */
	@After
	public void noCameras() {
		System.clearProperty("stub.cameras");
	}

	private static Activity open(String from) {
		Host.standIns();
		wifi("Home", "Home");
		return Host.start(new Intent(app(), DeviceIntoNetActivity.class).putExtra("from", from));
	}

	/** Lets the screen's timers run, a second at a time, until done holds. */
	private static void await(BooleanSupplier done) {
		Host.idleUntil(() -> {
			// Each check first moves the main looper's clock on by one second, so delayed steps
			// that were posted become due.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return done.getAsBoolean();
		});
	}

	@Test
	public void cameraJoinsBySoundWaveAndSmartConnectionAndSearchListsEachCameraOnce() {
		// CAM-1 appears twice with the same Mac, so the list must drop the duplicate and show two
		// cameras.
		System.setProperty("stub.cameras", "[{DeviceID:'CAM-1',Mac:'m1',SmartConnect:0},"
				+ "{DeviceID:'CAM-1',Mac:'m1',SmartConnect:0},{DeviceID:'CAM-2',Mac:'m2',SmartConnect:1}]");
		Activity a = open("camaraintonet");
		type(a, R.id.wifi_pwd_et, "home-pass-1");
		a.findViewById(R.id.sure).performClick();
		Dialog wait = ((BaseActivity) a).wait_dialog;
		// Waits until the wait dialog shows and the native sender is running with the typed name
		// and password.
		await(() -> wait.isShowing() && ElianNative.running);
		assertEquals("Home home-pass-1", ElianNative.ssid + " " + ElianNative.password);
		ListView list = a.findViewById(R.id.list_devices);
		// The list is read only once at least two entries have arrived and the wait dialog has
		// closed, that is, once the search is over.
		await(() -> list.getAdapter().getCount() >= 2 && !wait.isShowing());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("CAM-2", JSON.parseObject((String) list.getAdapter().getItem(1)).getString("DeviceID"));
		// Tapping the first camera reports success, and the screen finishes afterwards.
		list.performItemClick(null, 0, 0);
		assertEquals("该设备入网成功！", ShadowToast.getTextOfLatestToast());
		await(a::isFinishing);
	}

	@Test
	public void leavingDuringCameraSetUpRunsNoneOfItsQueuedSteps() {
		// Makes async tasks run at once on the caller's thread instead of in the background.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Host.standIns();
		wifi("Home", "Home");
		ActivityController<DeviceIntoNetActivity> c = Robolectric.buildActivity(DeviceIntoNetActivity.class,
				new Intent(app(), DeviceIntoNetActivity.class).putExtra("from", "camaraintonet")).setup();
		type(c.get(), R.id.wifi_pwd_et, "home-pass-1");
		c.get().findViewById(R.id.sure).performClick();
		// The screen is torn down right after the tap, before any delayed step has run.
		c.pause().stop().destroy();
		// Ten seconds of queued main-looper work become due; none of it may start the native
		// sender.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(ElianNative.running);
	}

	@Test
	public void feederGetsHomeWifiAndItsAnswerIsReported() {
		Activity a = open("deviceintonet");
		// Five characters is below the 8 to 63 the check accepts, so a toast appears and the
		// screen stays open.
		type(a, R.id.wifi_pwd_et, "short");
		a.findViewById(R.id.sure).performClick();
		Host.idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("wifi密码须为8到63个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		type(a, R.id.wifi_pwd_et, "home-pass-1");
		a.findViewById(R.id.sure).performClick();
		// Toasts are counted, so this wait ends only on the answer to the valid password.
		Host.idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("入网成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// StandIns.joined() holds the JSON body the feeder received; its SSID and WPAPSK must be
		// the typed values.
		assertEquals("Home home-pass-1", JSON.parseObject(StandIns.joined()).getString("SSID") + " "
				+ JSON.parseObject(StandIns.joined()).getString("WPAPSK"));
	}

	@Test
	public void refusesNoWifiAndEmptyNameOrPassword() {
		Activity a = open("deviceintonet");
		type(a, R.id.wifi_pwd_et, "home-pass-1");
		// With a valid name and password, a mobile connection on its own is refused first.
		net(ConnectivityManager.TYPE_MOBILE);
		assertEquals("设备入网需要连接WiFi哦！", click(a, R.id.sure));
		net(ConnectivityManager.TYPE_WIFI);
		type(a, R.id.wifi_name_et, "");
		assertEquals("请输入wifi名称！", click(a, R.id.sure));
		type(a, R.id.wifi_name_et, "Home");
		// A password of a single space counts as empty.
		type(a, R.id.wifi_pwd_et, " ");
		assertEquals("请输入wifi密码！", click(a, R.id.sure));
	}
}
