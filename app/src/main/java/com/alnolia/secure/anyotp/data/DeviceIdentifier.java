package com.alnolia.secure.anyotp.data;

/**
 * A hashed device id with the code of its kind (DeviceTypes).
 */
public class DeviceIdentifier {
	private byte[] deviceId;
	private String deviceCode;

	public DeviceIdentifier(byte[] deviceId, String deviceCode) {
		this.deviceId = deviceId;
		this.deviceCode = deviceCode;
	}

	public byte[] getDeviceId() {
		return deviceId;
	}

	public String getDeviceCode() {
		return deviceCode;
	}
}
