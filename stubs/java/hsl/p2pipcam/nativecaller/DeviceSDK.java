/*
 * Stand-in for the camera vendor's P2P SDK (hsl.p2pipcam, a native library); not the vendor's code.
 * Cameras "in range" come from the system property stub.cameras: a JSON array of objects
 * with DeviceID, Mac, SmartConnect, ... (absent = none). Per-handle state is in DEVICES.
 */
package hsl.p2pipcam.nativecaller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hsl.p2pipcam.util.MyRender;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceSDK {
	/** Frame size of the stand-in's cameras. */
	public static final int FRAME_W = 320, FRAME_H = 240;

	/** State of one device handle. */
	public static class Device {
		public final String uid;
		public volatile boolean open, online, playing, audio;
		public volatile int[] stream;// the two ints of startPlayStream
		public volatile MyRender render;
		public final Map<Integer, List<String>> params = new ConcurrentHashMap<Integer, List<String>>();// type -> JSON sent
		public volatile int talkBytes;
		public volatile String recording;// file of the running recording, null when none
		public volatile int recordW, recordH, recordFps;

		Device(String uid) {
			this.uid = uid;
		}
	}

	public static final Map<Long, Device> DEVICES = new ConcurrentHashMap<Long, Device>();
	private static final AtomicLong NEXT = new AtomicLong();
	private static volatile Object callback, searchCallback;
	private static volatile boolean searchReady;

	public static void setCallback(Object o) {
		callback = o;
	}

	public static long createDevice(String user, String pwd, String ip, int port, String uid, int type) {
		if (uid == null || uid.isEmpty())
			return 0;
		// User, password, ip, port and type are ignored, so a wrong password still comes online
		// here, unlike the native SDK, which connects with them.
		long h = NEXT.incrementAndGet();
		DEVICES.put(h, new Device(uid));
		return h;
	}

	public static void openDevice(final long h) {
		final Device d = DEVICES.get(h);
		if (d == null)
			return;
		d.open = true;
		background(new Runnable() {
			public void run() {
				status(h, 0);
				d.online = camera(d.uid) != null;
				status(h, d.online ? 100 : 9);
			}
		});
	}

	public static void closeDevice(long h) {
		Device d = DEVICES.get(h);
		if (d != null)
			d.open = d.online = d.playing = d.audio = false;
	}

	public static void setRender(long h, MyRender render) {
		Device d = DEVICES.get(h);
		if (d != null)
			d.render = render;
	}

	public static void startPlayStream(long h, int a, int b) {
		Device d = live(h);
		if (d == null)
			return;
		d.stream = new int[] { a, b };
		d.playing = d.audio = true;
		// No video is ever decoded or delivered: the render is only told the frame size, where the
		// native SDK feeds it frames.
		if (d.render != null)
			d.render.setFrameSize(FRAME_W, FRAME_H);
	}

	public static void stopPlayStream(long h) {
		Device d = DEVICES.get(h);
		if (d != null)
			d.playing = d.audio = false;
	}

	public static void stopPlayAudio(long h) {
		Device d = DEVICES.get(h);
		if (d != null)
			d.audio = false;
	}

	public static void setDeviceParam(long h, int type, String json) {
		Device d = live(h);
		if (d == null)
			return;
		List<String> l = d.params.get(type);
		if (l == null)
			d.params.put(type, l = new CopyOnWriteArrayList<String>());
		// Parameters are only recorded per type; nothing is applied to a camera.
		l.add(json);
	}

	public static void SendTalkData(long h, byte[] data, int len) {
		Device d = live(h);
		if (d != null && d.playing)
			d.talkBytes += len;
	}

	public static void initSearchDevice() {
		searchReady = true;
	}

	public static void setSearchCallback(Object o) {
		searchCallback = o;
	}

	public static void searchDevice() {
		final Object cb = searchCallback;
		if (!searchReady || cb == null)
			return;
		background(new Runnable() {
			public void run() {
				JSONArray cams = cameras();
				for (int i = 0; i < cams.size(); i++)
					call(cb, "CallBack_SearchDevice", new Class<?>[] { String.class }, cams.getJSONObject(i).toJSONString());
			}
		});
	}

	public static void unInitSearchDevice() {
		searchReady = false;
		searchCallback = null;
	}

	public static void unInitialize() {
		for (Long h : DEVICES.keySet())
			closeDevice(h);
		DEVICES.clear();
		unInitSearchDevice();
	}

	static Device live(long h) {
		Device d = DEVICES.get(h);
		return d != null && d.open && d.online ? d : null;
	}

	private static JSONArray cameras() {
		String s = System.getProperty("stub.cameras");
		return s == null ? new JSONArray() : JSON.parseArray(s);
	}

	private static JSONObject camera(String uid) {
		JSONArray cams = cameras();
		for (int i = 0; i < cams.size(); i++)
			if (uid.equals(cams.getJSONObject(i).getString("DeviceID")))
				return cams.getJSONObject(i);
		return null;
	}

	private static void status(long h, int status) {
		Object cb = callback;
		if (cb != null)
			call(cb, "CallBack_DeviceStatus", new Class<?>[] { long.class, int.class }, h, status);
	}

	private static void call(Object target, String name, Class<?>[] types, Object... args) {
		try {
			target.getClass().getMethod(name, types).invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	private static void background(Runnable r) {
		Thread t = new Thread(r, "DeviceSDK");
		t.setDaemon(true);
		t.start();
	}
}
