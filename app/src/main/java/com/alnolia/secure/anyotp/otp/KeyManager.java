/*
 * Holds process-wide secret inputs in one lazily created singleton: client random, current and new
 * server PIN, and current and new device info. getInstance builds it with double-checked locking,
 * and setsInstance can replace it outright. clear passes every held array to the SecureOTPUtil
 * reset helpers, then nulls the fields, keeping the same instance for later use.
 */
package com.alnolia.secure.anyotp.otp;

import com.alnolia.secure.anyotp.util.SecureOTPUtil;

public class KeyManager {
	
	/**
	 * volatile is needed for double-checked locking, so no thread sees a reference to a partly
	 * constructed instance.
	 */
	private static volatile KeyManager sInstance;
	
	private byte[] clientRandom;
	
	// 서버pin
	private char[] serverPin;
	private char[] newServerPin;
	
	private byte[] deviceInfo;
	private byte[] newDeviceInfo;
	
	private KeyManager() {} 

	public static KeyManager getInstance() {
		if(sInstance == null) {
			synchronized (KeyManager.class) {
				// This second check, under the lock, stops two threads that both saw null from
				// each creating an instance.
				if(sInstance == null) {
					sInstance = new KeyManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Replaces the singleton without locking. Passing null makes the next getInstance create a
	 * fresh, empty instance.
	 */
	public static void setsInstance(KeyManager keyManager) {
		sInstance = keyManager;
	}
	
	/**
	 * Does nothing if no instance exists yet.
	 */
	public static void clear() {
		if(sInstance != null) {
			SecureOTPUtil.resetByteArray(sInstance.clientRandom);
			SecureOTPUtil.resetCharArray(sInstance.serverPin);
			SecureOTPUtil.resetCharArray(sInstance.newServerPin);
			SecureOTPUtil.resetByteArray(sInstance.deviceInfo);
			SecureOTPUtil.resetByteArray(sInstance.newDeviceInfo);
			
			// After the reset, the fields are dropped, so the getters return null until new values
			// are set.
			sInstance.clientRandom = null;
			sInstance.serverPin = null;
			sInstance.deviceInfo = null;
			sInstance.newServerPin = null;
			sInstance.newDeviceInfo = null;
		}
	}

	public byte[] getClientRandom() {
		return clientRandom;
	}

	public void setClientRandom(byte[] clientRandom) {
		this.clientRandom = clientRandom;
	}
	
	public char[] getServerPin() {
		return serverPin;
	}
	
	public void setServerPin(char[] serverPin) {
		this.serverPin = serverPin;
	}
	
	public byte[] getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(byte[] deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public char[] getNewServerPin() {
		return newServerPin;
	}

	public void setNewServerPin(char[] newServerPin) {
		this.newServerPin = newServerPin;
	}

	public byte[] getNewDeviceInfo() {
		return newDeviceInfo;
	}

	public void setNewDeviceInfo(byte[] newDeviceInfo) {
		this.newDeviceInfo = newDeviceInfo;
	} 
	
}
