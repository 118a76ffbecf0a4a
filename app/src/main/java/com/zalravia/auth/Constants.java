/*
 * Shared string constants: default app and authenticator identifiers, plus the system property
 * class and keys used to read a device serial number.
 */
package com.zalravia.auth;

public class Constants
{
	public static final String DEFAULT_APP_ID = " ";
	
	// FingerPrint의 경우: 차수만 틀리고 동일한 값을 사용하고 있음
	public static final String DEFAULT_AAID = "NEOF#RAME";
	public static final String FINGERPRINT_AAID = "NEOF#RAME1";
	
	public static final String ANDROID_OS_SYSTEM_PROPERTIES		= "android.os.SystemProperties";
	public static final String ANDROID_OS_BUILD_SERIAL_NUMBER		= "build.serialnumber";
	public static final String ANDROID_OS_RIL_SERIAL_NUMBER		= "ril.serialnumber";
}
