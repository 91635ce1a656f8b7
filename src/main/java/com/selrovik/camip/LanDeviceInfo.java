/*
 * Exposes a public array of ten device strings, each initially null.
 */
package com.selrovik.camip;

public class LanDeviceInfo {

	public String[] device = null;
	
	public LanDeviceInfo(){
		if (device == null) {
			device = new String[10];
		}
	}
}
