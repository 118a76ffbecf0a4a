/*
 * Lists three Android device identifier kinds, each tied to a two-letter code string.
 */
package com.alnolia.secure.anyotp.data;

public enum DeviceTypes {
	ANDROID_IMEI("AD"),
	ANDROID_WIFI("AW"),
	ANDROID_SSAID("AI");
	
	private final String code;
	
	private DeviceTypes(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return this.code;
	}
}
