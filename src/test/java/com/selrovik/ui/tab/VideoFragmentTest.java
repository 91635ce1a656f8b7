/*
 * Tests the Sport tab's live video against DeviceSDK, whose DEVICES map holds one Device per
 * handle the app opened. liveVideo signs in, optionally stores a camera id in the preferences,
 * creates BridgeService, presses the live-video button and delivers a connectivity broadcast. The
 * tests check streaming, photo and recording for a camera listed in the stub.cameras property.
 * They also check that each reconnect on a Wi-Fi-only device leaves one open handle, and that a
 * toast asks to bind a camera when none is bound.
 */
package com.selrovik.ui.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selrovik.service.BridgeService;
import com.selrovik.start.Host;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.www.R;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Live video on the camera stand-in: connect, stream, take a photo, record. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

	@After
	public void noCameras() {
		// Both the property and the device map are static and outlive a test, so they are cleared
		// to keep the next test from seeing this one's cameras.
		System.clearProperty("stub.cameras");
		DeviceSDK.DEVICES.clear();
	}

	private static Sport liveVideo(String uuid) {
		Host.signIn("alice", "alice123");
		if (uuid != null)
			PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setCamaraUUID(uuid);
		Sport s = SportTest.sport();
		// The service is created before the press, so it already exists when the live video opens.
		Robolectric.buildService(BridgeService.class).create();
		s.findViewById(R.id.live_video_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// As Android does for a new receiver: the sticky connectivity broadcast comes after registering.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	@Test
	public void boundCameraStreamsTakesPhotosAndRecords() {
		System.setProperty("stub.cameras", "[{\"DeviceID\":\"CAM-0001\",\"Mac\":\"00:11:22:33:44:55\",\"SmartConnect\":1}]");
		// Marks external storage as mounted for the photo and recording files written below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Sport s = liveVideo("CAM-0001");
		// The camera's handle is the single key of DEVICES; it also ends the names of the photo
		// and recording files.
		long h = DeviceSDK.DEVICES.keySet().iterator().next();
		DeviceSDK.Device d = DeviceSDK.DEVICES.get(h);
		// Status 0 from the camera shows the progress; 100 hides it after 0.5 s and starts the stream with its parameters.
		View progress = s.findViewById(R.id.progressLayout);
		boolean[] shown = { false };
		Host.idleUntil(() -> {
			// Each round advances the looper clock 100 ms, so the 0.5 s delay passes within a few
			// rounds. shown records whether the progress was ever visible, because it may show and
			// hide between two checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			shown[0] |= progress.getVisibility() == View.VISIBLE;
			// Two entries under 0x2026 mean both stream parameters have been sent.
			return d.params.get(0x2026) != null && d.params.get(0x2026).size() == 2;
		});
		assertEquals("CAM-0001", d.uid);
		assertTrue(shown[0] && progress.getVisibility() == View.GONE);
		assertArrayEquals(new int[] { 10, 1 }, d.stream);
		assertEquals("[{\"param\":13,\"value\":1024}, {\"param\":6,\"value\":15}]", d.params.get(0x2026).toString());

		s.findViewById(R.id.take_photo).performClick();
		Host.idleUntil(() -> "图片已抓取".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one file must exist, and its name ends with an underscore and the handle.
		String[] photos = new File(VideoFragment.IMAGE_PATH).list();
		assertTrue(Arrays.toString(photos), photos.length == 1 && photos[0].endsWith("_" + h + ".jpg"));

		TextView rec = s.findViewById(R.id.take_video);
		rec.performClick();
		Host.idleUntil(() -> d.recording != null);
		assertTrue(d.recording, d.recording.startsWith(VideoFragment.VIDEO_PATH) && d.recording.endsWith("_" + h + ".mp4"));
		assertEquals(s.getString(R.string.is_record), rec.getText().toString());
		rec.performClick();
		// Stopping is checked without idling: the second click clears recording at once.
		assertEquals(null, d.recording);
		assertEquals(s.getString(R.string.start_record), rec.getText().toString());
	}

	@Test
	public void wifiOnlyTabletConnectsAndEachReconnectClosesTheEarlierHandle() {
		// No mobile radio: the phone has no mobile network info; the camera is not in range
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		DeviceSDK.DEVICES.clear();
		liveVideo("CAM-0001");
		assertEquals(1, DeviceSDK.DEVICES.size());
		// A second connectivity broadcast makes the app connect again. A new handle is added and
		// the earlier one is closed, so one of the two Devices stays open.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, DeviceSDK.DEVICES.size());
		assertEquals(1, DeviceSDK.DEVICES.values().stream().filter(d -> d.open).count());
	}

	@Test
	public void withoutCameraAsksToBindOne() {
		liveVideo(null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_goto_device_manager_to_bind_camara),
				ShadowToast.getTextOfLatestToast());
	}
}
