/*
 * Declares the camera SDK callbacks a screen implements to receive device status, parameter
 * results and alarm messages, each keyed by the SDK's user id.
 */
package com.selrovik.iner;

/**
 * 摄像头SDK的设备回调
 */
public interface DeviceStatusListener {

	void receiveDeviceStatus(long userId, int status);

	void cameraGetParamsResult(long userID, String params);

	void smartAlarmCodeGetParamsResult(long userID, String params);

	void smartAlarmNotify(long userID, String message);
}
