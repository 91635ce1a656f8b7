/*
 * Answers connectivity questions from the system services: whether a network is connected, whether
 * it is Wi-Fi, and whether the Wi-Fi radio is switched on. The first two share one active-network
 * lookup.
 */
package com.selrovik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtil {

	/**
	 * getActiveNetworkInfo can return null when no network is active, so both callers check for
	 * null and then answer false.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	// 是否有可用网络
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	// 当前网络是否为wifi
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// wifi开关是否打开
	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}
}
