/*
 * Wraps the system WifiManager in one shared instance that reads the connected network's name,
 * requests a scan and returns its results, and builds and joins a configuration for an open, WEP
 * or WPA network. Callers build a configuration with CreateWifiInfo and pass it to addNetwork,
 * which saves it and enables it.
 */
package com.selrovik.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * wifi 管理: 当前wifi名, 扫描列表, 连接指定wifi
 */
public class WifiAdmin {

	/**
	 * Created by the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static WifiAdmin instance;
	private WifiManager mWifiManager;

	private WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiAdmin getInstance(Context context) {
		if (instance == null) {
			instance = new WifiAdmin(context);
		}
		return instance;
	}

	// 当前连接的wifi名(去掉引号)
	public String getCurrentWiFiName() {
		String ssid = mWifiManager.getConnectionInfo().getSSID();
		// The name comes wrapped in double quotes; every quote character is removed, and a null
		// name gives an empty string.
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	public List<ScanResult> getWifiList() {
		// startScan only requests a scan, so the list returned may come from an earlier scan.
		mWifiManager.startScan();
		return mWifiManager.getScanResults();
	}

	/**
	 * type: 1 无密码, 2 WEP, 3 WPA
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		// A type other than 1, 2 or 3 leaves only the quoted SSID set.
		if (type == 1) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == 2) {
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == 3) {
			// The quotes mark the password as a text passphrase rather than hex digits.
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	// 添加并连接
	public boolean addNetwork(WifiConfiguration wcg) {
		int wcgID = mWifiManager.addNetwork(wcg);
		// The id from addNetwork is passed on unchecked; the true argument also disables the other
		// saved networks.
		return mWifiManager.enableNetwork(wcgID, true);
	}
}
