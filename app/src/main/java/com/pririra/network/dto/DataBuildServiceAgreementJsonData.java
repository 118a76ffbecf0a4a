/*
 * Builds the encrypted payload that reports a change to optional agreement items.
 * getServiceAgreementData accepts only the JSON content type and forwards to
 * buildServiceAgreementJson. Unlike the registration and ACK builders, this one takes no tokens or
 * consent flags. It requires both the launcher data and the agreement record to exist, and always
 * sends the agreement state, change date and encoded customer name. An optional extra string is
 * appended, and the JSON text is encoded as a whole before being returned.
 */
package com.pririra.network.dto;

import com.pririra.launcher.data.LauncherAgreementData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.network.LauncherNetworkHandler;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

import org.json.JSONObject;

/**
 * 선택 동의 항목 변경
 */
public class DataBuildServiceAgreementJsonData {

	private static String buildServiceAgreementJson(final LauncherLocalData launcherData, final LauncherAgreementData launcherAgreementData, final String extraData) {
		// Both records must report exists(); otherwise nothing is built. This is why the agreement
		// fields below are written without the conditional used by the other builders.
		if (!launcherData.exists() || !launcherAgreementData.exists())
			return null;

		JSONObject jsonSignup = new JSONObject();

		try {
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getPlatformType());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getLauncherID());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherAgreementData.getCustomerName());

			jsonSignup.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getMdn(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getPlatformType(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getLauncherID(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), launcherData.getLauncherVer());

			// 데이터 전송 동의 정보 전송
			jsonSignup.put(ResourceStrings.decode(""), launcherAgreementData.getAgreeState());
			// The change date is sent as stored. The customer name on the next line is encoded
			// first.
			jsonSignup.put(ResourceStrings.decode(""), launcherAgreementData.getChangedDate());
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherAgreementData.getCustomerName(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getNetworkOP(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getModelName(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));

			// extraData is added as a plain string only when non-blank, and is not encoded on its
			// own.
			if (!StringUtil.isBlank(extraData))
				jsonSignup.put(ResourceStrings.decode(""), extraData);

			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("")+jsonSignup);

			// The whole object is encoded with true as the last argument. A throw anywhere in the
			// block returns null instead.
			final String encData = AES256Cipher.AES_Encode(jsonSignup.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), true);

			return encData;

		} catch ( Exception e ) {
		}

		return null;
	}

	public static String getServiceAgreementData(final LauncherNetworkHandler.ContentType type, final LauncherLocalData launcherData, final LauncherAgreementData launcherAgreementData, final String extraData) {
		// Any content type other than JSON yields null.
		if (type == LauncherNetworkHandler.ContentType.JSON)
			return buildServiceAgreementJson(launcherData, launcherAgreementData, extraData);
		return null;
	}
}
