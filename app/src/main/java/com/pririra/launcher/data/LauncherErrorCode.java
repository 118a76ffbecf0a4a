/*
 * Defines the string error codes used across the launcher data layer and decides which result
 * codes count as a successful service registration. Every code is a public static final String
 * fetched from ResourceStrings when the class initializes, so its value exists only at run time
 * and is not a compile-time constant. Callers must therefore compare codes with equals and cannot
 * use them as switch case labels. successServiceRegistration is the only method; it checks a code
 * against ten looked-up strings in turn.
 */
package com.pririra.launcher.data;

import app.callflow.ResourceStrings;

public class LauncherErrorCode {
	
	/**
	 * Each field runs a ResourceStrings lookup during class initialization, in declaration order;
	 * if any lookup throws, the class fails to load and every later reference to it raises an
	 * error.
	 */
	public static final String ERROR_PARAM_NOT_FOUND_RX_MDN = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_RX_MDN = ResourceStrings.get("");
	public static final String ERROR_PARAM_NOT_FOUND_SERVICE_NUM = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_SERVICE_NUM = ResourceStrings.get("");
	public static final String ERROR_PARAM_NOT_FOUND_MENT_CODE = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_MENT_CODE = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_PLATFORM_TYPE = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_COMMAND_TYPE = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_INVOKE_METHID = ResourceStrings.get("");
	public static final String ERROR_PARAM_INVALID_PNS_TOKEN = ResourceStrings.get("");
	
	// Data not found
	public static final  String ERROR_NOT_FOUND_CLIENT_ID = ResourceStrings.get("");
	/**
	 * Because these are initialized fields rather than literals, code in other classes reads the
	 * value at run time instead of inlining it at compile time.
	 */
	public static final  String ERROR_NOT_FOUND_SERVICE_NODE = ResourceStrings.get("");
	public static final  String ERROR_NOT_PROVIDE_SERVICE_NODE = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_MENT_CODE = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_MENT_CODE_FOR_WAP = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_MENT_CODE_FOR_APP = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_MENT_CODE_FOR_VTS = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_DOWNLOAD_HISTORY = ResourceStrings.get("");
	public static final  String ERROR_NOT_PROVIDE_DEVICE = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_USER = ResourceStrings.get("");
	public static final  String ERROR_NOT_REGISTRATION_NEW_USER = ResourceStrings.get("");
	public static final  String ERROR_NOT_REGISTRATION_UPDATE_USER = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_LAUNCHER = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_SERVICE = ResourceStrings.get("");
	public static final  String ERROR_NOT_PROVIDE_SERVICE = ResourceStrings.get("");
	public static final  String ERROR_NOT_FOUND_USER_LAUNCHER = ResourceStrings.get("");
	public static final  String ERROR_INVALID_LAUNCHER = ResourceStrings.get("");
	public static final  String ERROR_INVALID_USER_INFO = ResourceStrings.get("");
	
	/**
	 * Nothing in this class reads these three codes; their effect depends entirely on the callers
	 * that compare against them.
	 */
	public static final String SDK_ERROR_NEED_GCM_REREGISTRATION = ResourceStrings.get("");
	public static final String SDK_ERROR_IGNORE_GCM_REREGISTRATION = ResourceStrings.get("");
	public static final String SDK_ERROR_IGNORE_ACKNOWLEDGE = ResourceStrings.get("");
	
	// 
	// PAYLOAD ERROR CODE
	//
	public static final String ERROR_NOT_FOUND_PAYLOAD_VERSION = ResourceStrings.get("");
	/**
	 * Codes are matched by content, so two constants that resolve to the same string cannot be
	 * told apart by an equals check.
	 */
	public static final String ERROR_INVALID_PAYLOAD_VERSION = ResourceStrings.get("");
	public static final String ERROR_INVALID_PAYLOAD_DATA = ResourceStrings.get("");
	public static final String ERROR_INVALID_PAYLOAD_DEST = ResourceStrings.get("");
	public static final String ERROR_INVALID_SERVICE = ResourceStrings.get("");
	public static final String ERROR_BAD_COMMAND = ResourceStrings.get("");
	public static final String ERROR_INVALID_SERVICE_TARGET = ResourceStrings.get("");
	
	
	// Launcher Error
	public static final String ERROR_SERVICE_FAIL = ResourceStrings.get("");
	public static final String ERROR_NETWORK = ResourceStrings.get("");
	public static final String ERROR_BAD_PARAM = ResourceStrings.get("");
	public static final String ERROR_USER_FULL = ResourceStrings.get("");
	public static final String ERROR_CONNECTION_FAIL = ResourceStrings.get("");
	public static final String ERROR_REGISTRATION_ONLY = ResourceStrings.get("");
	public static final String ERROR_ACK_FAIL = ResourceStrings.get("");
	public static final String ERROR_DELETE_FAIL = ResourceStrings.get("");
	public static final String ERROR_VALID_CHECK_FAIL = ResourceStrings.get("");
	public static final String ERROR_NOT_FOUND_APP = ResourceStrings.get("");
	
	// Launcher APP Error Code
	public static final String ERROR_INVALID_DEVICE_INFO = ResourceStrings.get("");	// 디바이스 정보 입력 오류.
	public static final String ERROR_NOT_FOUND_CONFIG = ResourceStrings.get("");	// 설정에러 (정책, 서버 url 등의 이유로 실제 요청 불가)
	public static final String ERROR_GOOGLE_REGISTRATION_ERROR = ResourceStrings.get("");		// google gcm 등록요청 실패
	public static final String ERROR_NO_EXIST_SENDER_ID = ResourceStrings.get("");
	public static final String ERROR_UNKNOWN = ResourceStrings.get("");
	public static final String ERROR_ROOTING_DEVICE = ResourceStrings.get("");
	public static final String ERROR_NOT_EXIST_AGREEMENT_DATA = ResourceStrings.get("");	// 가입 정보가 없음.
	public static final String ERROR_INVALID_SIGNING_KEY = ResourceStrings.get("");	// 서명키 오류
	/**
	 * ERROR_NONE is an ordinary lookup like the others; successServiceRegistration does not refer
	 * to it or to any other constant by name.
	 */
	public static final String ERROR_NONE = ResourceStrings.get("");
	
	/**
	 * Walks ten else-if tests, each calling ResourceStrings.get afresh and comparing the result
	 * with equals; the first match returns true, so the order of tests affects only speed, not the
	 * result.
	 */
	public static boolean successServiceRegistration(String code) {
		// Calling equals on the looked-up string rather than on code means a null argument yields
		// false instead of throwing, as long as the lookup itself returns a string.
		if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;			
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else if (ResourceStrings.get("").equals(code)) {
			return true;
		} else {
			return false;
		}			
	}
}
