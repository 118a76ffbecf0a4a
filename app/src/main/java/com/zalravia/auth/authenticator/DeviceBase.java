/*
 * Declares the contract each authenticator implements. initialize sets it up, getters give its
 * fixed identity and certificate, and isAvailable reports whether it can be used. processCertify
 * verifies the user, getNeoOTP builds an OTP from additional data, and an error status is read
 * with getErrorStatus and reset with clearError.
 */
package com.zalravia.auth.authenticator;

import android.content.Context;

import com.zalravia.auth.ErrorStatus;
import com.zalravia.auth.NeoStore;

public interface DeviceBase {
	/**
	 * Both implementations return this character '1' from getAuthAlgo.
	 */
	public static final char AUTH_ALOG_HASH1 = '1';
	
	/**
	 * Device type codes run consecutively from 0x0000 to 0x000A, and DEVICETYPE_MAX is one above
	 * the last of them.
	 */
	public static final short DEVICETYPE_NONE = 0x0000;
	public static final short DEVICETYPE_PRESENCE = 0x0001;
	public static final short DEVICETYPE_FINGERPRINT = 0x0002; 
	public static final short DEVICETYPE_PASSCODE = 0x0003;
	public static final short DEVICETYPE_VOICEPRINT = 0x0004;
	public static final short DEVICETYPE_FACEPRINT = 0x0005;
	public static final short DEVICETYPE_LOCATION = 0x0006;
	public static final short DEVICETYPE_EYEPRINT = 0x0007;
	public static final short DEVICETYPE_PATTERN = 0x0008;
	public static final short DEVICETYPE_HANDPRINT = 0x0009;
	public static final short DEVICETYPE_NEOOTP = 0x000A;
	public static final short DEVICETYPE_MAX = 0x000B;

	public boolean initialize(Context ctx, NeoStore store);
	public String getAAID();
	public byte[] getCert();
	public short getDeviceType();
	public short getDeviceIndex();
	public char getAuthAlgo();
	public short getAuthVers();
	public String getDeviceName();
	public boolean isAvailable();
	public byte[] getNeoOTP(byte[] additionalData);
	public boolean processCertify(String strTxnExt);

	public ErrorStatus getErrorStatus();
	public boolean clearError();
}
