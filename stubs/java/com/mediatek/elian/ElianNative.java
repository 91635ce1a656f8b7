/*
 * Stand-in for MediaTek's Elian smart-connection library (a native library); not the vendor's code.
 * Keeps the state of one smart-connection session in public static fields.
 */
package com.mediatek.elian;

public class ElianNative {
	public static final int LIB_VERSION = 1, PROTO_VERSION = 1;
	public static volatile boolean initialised, running;
	public static volatile String target, ssid, password, key;
	public static volatile int mode1, mode2;

	public static int GetLibVersion() {
		return LIB_VERSION;
	}

	public static int GetProtoVersion() {
		return PROTO_VERSION;
	}

	public static int InitSmartConnection(String target, int mode1, int mode2) {
		ElianNative.target = target;
		ElianNative.mode1 = mode1;
		ElianNative.mode2 = mode2;
		initialised = true;
		return 0;
	}

	/** 0 started, -1 not initialised. */
	public static int StartSmartConnection(String ssid, String password, String key) {
		if (!initialised)
			return -1;
		ElianNative.ssid = ssid;
		ElianNative.password = password;
		ElianNative.key = key;
		// Only stores them; nothing goes out over Wi-Fi, unlike the native library, which
		// transmits them until stopped.
		running = true;
		return 0;
	}

	public static int StopSmartConnection() {
		running = false;
		return 0;
	}
}
