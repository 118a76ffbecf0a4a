/*
 * Holds the inputs of one OTP request as a mutable bean. These are the server PIN and a
 * replacement PIN, current, new and temporary device identifiers each paired with a code string, a
 * client random value and a serial number. Setters store the given arrays by reference and getters
 * hand back the same arrays, so any later change a caller makes to an array it passed in is seen
 * here too.
 */
package com.alnolia.secure.anyotp.data;

public class RequestData {

	// 서버 pin
    private char[] serverPin      = null;
    private char[] newServerPin   = null;
    
    private byte[] deviceId       = null;
    private String deviceCode     = null;
    
    /**
     * Kept apart from deviceId and deviceCode, so one request can carry both the current and the
     * new device identity.
     */
    private byte[] newDeviceId    = null;
    private String newDeviceCode  = null;
    
    // client random
    private byte[] clientRandom   = null;
    
    /**
     * A third identity slot with its own code, independent of the current and new pairs.
     */
    private byte[] tempDeviceId   = null;
    private String tempDeviceCode = null;
    
    private String serialNumber;
        
    /**
     * Leaves every field null; callers fill in only the values a given request uses.
     */
    public RequestData() {
    	
    }

	public char[] getServerPin() {
		return serverPin;
	}

	public void setServerPin(char[] serverPin) {
		this.serverPin = serverPin;
	}

	public char[] getNewServerPin() {
		return newServerPin;
	}

	public void setNewServerPin(char[] newServerPin) {
		this.newServerPin = newServerPin;
	}

	public byte[] getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(byte[] deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public byte[] getClientRandom() {
		return clientRandom;
	}

	public void setClientRandom(byte[] clientRandom) {
		this.clientRandom = clientRandom;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public byte[] getNewDeviceId() {
		return newDeviceId;
	}

	public void setNewDeviceId(byte[] newDeviceId) {
		this.newDeviceId = newDeviceId;
	}

	public String getNewDeviceCode() {
		return newDeviceCode;
	}

	public void setNewDeviceCode(String newDeviceCode) {
		this.newDeviceCode = newDeviceCode;
	}

	public byte[] getTempDeviceId() {
		return tempDeviceId;
	}

	public void setTempDeviceId(byte[] tempDeviceId) {
		this.tempDeviceId = tempDeviceId;
	}

	public String getTempDeviceCode() {
		return tempDeviceCode;
	}

	public void setTempDeviceCode(String tempDeviceCode) {
		this.tempDeviceCode = tempDeviceCode;
	}

}
