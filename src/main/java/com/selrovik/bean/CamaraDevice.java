/*
 * Maps one discovered camera entry from JSON and keeps only its smart-connect flag as an int.
 */
package com.selrovik.bean;

/**
 * 搜索到的摄像头, 如 {"DeviceID":..,"Mac":..,"SmartConnect":0}; fastjson 忽略大小写匹配字段
 */
public class CamaraDevice {

	private int smartConnect;

	public int getSmartConnect() {
		return smartConnect;
	}

	public void setSmartConnect(int smartConnect) {
		this.smartConnect = smartConnect;
	}
}
