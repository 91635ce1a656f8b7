/*
 * Runs as a started service that registers itself with DeviceSDK in onCreate. It then forwards the
 * SDK's device-status callback to the one listener held in a static field. Callers start it with
 * startService and set or replace the listener with setDeviceStatusListener; passing null clears
 * it.
 */
package com.selrovik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selrovik.iner.DeviceStatusListener;

import hsl.p2pipcam.nativecaller.DeviceSDK;

/**
 * 接收摄像头SDK的回调, 转给当前的监听者
 */
public class BridgeService extends Service {

	private static DeviceStatusListener deviceStatusListener;

	public static void startService(Context context) {
		context.startService(new Intent(context, BridgeService.class));
	}

	public static void stoptService(Context context) {
		context.stopService(new Intent(context, BridgeService.class));
	}

	public static void setDeviceStatusListener(DeviceStatusListener listener) {
		deviceStatusListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DeviceSDK.setCallback(this);
	}

	// SDK 回调: 设备连接状态
	public void CallBack_DeviceStatus(long userID, int status) {
		// A status event that arrives while no listener is set is dropped, not queued.
		if (deviceStatusListener != null) {
			deviceStatusListener.receiveDeviceStatus(userID, status);
		}
	}
}
