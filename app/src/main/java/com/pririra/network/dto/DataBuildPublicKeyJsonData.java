/*
 * Builds the plain JSON string sent with a public key request. getPublicKeyManagerData checks the
 * content type and hands the launcher ID to buildPublicKeyJson. That method writes two fixed
 * decoded fields, the launcher ID and a timestamp taken from the current time. Unlike the other
 * payload builders in this package, the result is returned as plain JSON and is not passed through
 * AES256Cipher.
 */
package com.pririra.network.dto;

import com.pririra.network.LauncherNetworkHandler;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callflow.ResourceStrings;

import org.json.JSONObject;

/**
 * public key 요청 json payload 생성 유틸
 */
public class DataBuildPublicKeyJsonData {

	/**
	 * Returns null for a blank launcher ID or when any step throws, so a caller must treat null as
	 * "no request body".
	 */
	private static String buildPublicKeyJson(String launcherID) {
		if (StringUtil.isBlank(launcherID)) {
			return null;
		}
		JSONObject jsonObj = new JSONObject();

		try {

			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherID);

			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

			jsonObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
			jsonObj.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
			jsonObj.put(ResourceStrings.decode(""), launcherID);

			// One Date feeds both formatters, so the date and time parts describe the same instant
			// and cannot straddle a day boundary.
			final Date currentTime = new Date(System.currentTimeMillis());
			final SimpleDateFormat sdfNow1 = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA);
			final SimpleDateFormat sdfNow2 = new SimpleDateFormat(ResourceStrings.decode(""), Locale.KOREA);

			final String strCurrentDate = sdfNow1.format(currentTime);
			final String strCurrentTime = sdfNow2.format(currentTime);
			final String timestamp = strCurrentDate + strCurrentTime;
			// The timestamp key is left out only when both formatted parts come out empty.
			if (!StringUtil.isBlank(timestamp)) {
				jsonObj.put(ResourceStrings.decode(""), timestamp);
			}

			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+jsonObj);

			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("")+jsonObj);

			return jsonObj.toString();

		} catch ( Exception e ) {
		}

		return null;
	}

	public static String getPublicKeyManagerData( final LauncherNetworkHandler.ContentType type, final String launcherID) {

		// Any content type other than JSON, including null, yields null.
		if (type == LauncherNetworkHandler.ContentType.JSON)
			return buildPublicKeyJson(launcherID);

		return null;
	}

}
