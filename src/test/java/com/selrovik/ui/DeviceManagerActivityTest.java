/*
 * Covers DeviceManagerActivity's camera binding and set-up buttons, the live video tab that opens
 * the bound camera through DeviceSDK, and a new user's sign-up chain. That chain saves pet
 * details, sets up the feeder on the home Wi-Fi and reaches the family circle. Server state comes
 * from StandIns, and DeviceSDK.DEVICES is shared static state.
 */
package com.selrovik.ui;

import static com.selrovik.ui.SelectWorkDeviceActivityTest.app;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.click;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.next;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.text;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.type;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.wifi;
import static com.selrovik.ui.SelectWorkDeviceActivityTest.wm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandIns;

/** Devices, and the sign-up chain through pet information, devices and the work device to the family circle. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {

	@Before
	public void noDevices() {
		// DEVICES is static, so it is emptied before each test; otherwise the wait for a device
		// could end at once on a device left over from another test.
		DeviceSDK.DEVICES.clear();
	}

	@Test
	public void bindsCameraUuidThatLiveVideoOpensAndOpensBothSetUpModes() {
		Host.signIn("alice", "alice123");
		Activity d = Host.start(new Intent(app(), DeviceManagerActivity.class));
		assertEquals("请输入摄像头UUID", click(d, R.id.camara_device_bind_et));
		// The UUID is typed with spaces around it; the device opened later is plain CAM-1.
		type(d, R.id.camara_device_uuid_et, " CAM-1 ");
		assertEquals("绑定成功", click(d, R.id.camara_device_bind_et));
		// next returns the activity the tap started; each set-up button passes its own mode in
		// from.
		assertEquals("camaraintonet", next(d, R.id.camare_to_net_btn).getIntent().getStringExtra("from"));
		assertEquals("deviceintonet", next(d, R.id.device_to_net_btn).getIntent().getStringExtra("from"));
		// Android keeps the connectivity broadcast sticky: the video tab's receiver gets it when it registers.
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		MainActivity main = Host.main();
		((RadioButton) main.findViewById(R.id.main_sport_rb)).setChecked(true);
		Host.tab(main).findViewById(R.id.live_video_btn).performClick();
		// Waits until the video tab has registered a camera with DeviceSDK.
		Host.idleUntil(() -> !DeviceSDK.DEVICES.isEmpty());
		assertEquals("CAM-1", DeviceSDK.DEVICES.values().iterator().next().uid);
	}

	@Test
	public void signUpWithoutPetSetsUpTheFeederThenFamilyCircle() {
		// Here Host.signIn returns an intent, and starting it opens the pet form.
		Activity pet = Host.start(Host.signIn("bob", "bob12345"));
		wifi("Home", "Home", "RCZJ_0001", "Cafe");
		type(pet, R.id.pet_info_kinds_et, "柯基");
		type(pet, R.id.pet_info_born_et, "2022-01-01");
		type(pet, R.id.pet_info_height_et, "50");
		type(pet, R.id.pet_info_weight_et, "10");
		type(pet, R.id.pet_info_award_et, "40");
		Activity devices = next(pet, R.id.pet_info_next_tv);
		// The device screen knows through the from extra that it was reached from login.
		assertEquals("login", devices.getIntent().getStringExtra("from"));
		Activity select = next(devices, R.id.device_info_next_tv);
		// The selection screen shows RCZJ_0001 as the current network, not the Home network the
		// feeder is then told to join.
		assertEquals("RCZJ_0001", text(select, R.id.current_wifi_name_tv));
		type(select, R.id.wifi_password_et, "home-pass-1");
		Activity success = next(select, R.id.next_btn);
		assertTrue(select.isFinishing());
		JSONObject joined = JSON.parseObject(StandIns.joined());
		assertEquals("Home home-pass-1", joined.getString("SSID") + " " + joined.getString("WPAPSK"));
		// the success screen rejoins the home Wi-Fi the device now uses
		assertEquals("Home", text(success, R.id.current_wifi_name_tv));
		// The second configured network is the one the success screen added; its SSID and
		// wepKeys[0] carry the same quoting that CreateWifiInfo applies.
		WifiConfiguration home = wm().getConfiguredNetworks().get(1);
		assertEquals("\"Home\" \"home-pass-1\"", home.SSID + " " + home.wepKeys[0]);
		// Next leads to the family circle and closes the success screen.
		assertTrue(next(success, R.id.next_btn) instanceof FamilyCircleSettingActivity);
		assertTrue(success.isFinishing());
	}
}
