/*
 * Builds the encrypted ACK payload. Its shape follows the registration payload: getSendACKData
 * accepts only the JSON content type and forwards to buildSendAckJson. That method fills a
 * JSONObject with per-field encoded device values, consent flags and optional agent and agreement
 * data, then encodes the whole JSON text. It differs from registration in four ways: it takes no
 * separate token argument, sends the stored PNS token and the encoded launcher ID, writes every
 * consent flag inline as a choice between two decoded strings, and omits the management number.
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
 * 수신 확인(ACK) 요청을 전송하기 위한 payload 생성 클래스
 */
public class DataBuildSendAckJsonData {

	/**
	 * Returns the encoded JSON, or null if the input check fails or any step throws.
	 */
	private static String buildSendAckJson(final LauncherLocalData launcherData, final LauncherAgreementData launcherAgreementData, final String pushToken,
										   final boolean locationAgreed, final boolean isLocalAgreed, final boolean isPushAgreed, final boolean isEmailAgreed, final boolean isSmsAgreed, final boolean isAdBoardAgreed, final boolean isCoworkerAgreed,
										   final String legacyAgentInfo, final String agentSipNumber, final String pririraFWSInfo, final JSONObject launcherAgreeDesc) {
		// Only launcherData and pushToken are checked here. A blank pushToken stops the build even
		// though launcherData carries its own PNS token.
		if (launcherData == null || StringUtil.isBlank(pushToken))
			return null;

		JSONObject jsonSignup = new JSONObject();

		try {
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getPlatformType());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getPlatformVer());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getLauncherID());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getNetworkOP());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getModelName());

			jsonSignup.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getMdn(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getPlatformType(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getPlatformVer(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), launcherData.getInvokeMethod());
			// The stored PNS token is sent as-is, alongside the pushToken argument under a
			// different key, so both tokens reach the server.
			jsonSignup.put(ResourceStrings.decode(""), launcherData.getPNSToken());

			// The launcher ID is encoded before it is added, while the launcher version just below
			// is sent in plain form.
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getLauncherID(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));

			jsonSignup.put(ResourceStrings.decode(""), pushToken);
			jsonSignup.put(ResourceStrings.decode(""), launcherData.getLauncherVer());

			// A blank client ID leaves its key out entirely.
			final String clientID = launcherData.getClientID();
			if (!StringUtil.isBlank(clientID)) {
				PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+clientID);
				jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(clientID, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			}

			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getNetworkOP(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getModelName(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));

			if (!StringUtil.isBlank(legacyAgentInfo))
				jsonSignup.put(ResourceStrings.decode(""), legacyAgentInfo);

			// agentSipNumber is always put. If it is null, org.json removes the key instead of
			// storing a null.
			final String launcherAddr = agentSipNumber;
			jsonSignup.put(ResourceStrings.decode(""), launcherAddr);

			// Each flag picks one of two decoded strings in place. For example, locationAgreed
			// true takes the first string and false takes the second.
			jsonSignup.put(ResourceStrings.decode(""), locationAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			jsonSignup.put(ResourceStrings.decode(""), isPushAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			final String canDrawOverlays = launcherData.getCanDrawOverlays();
			// Only a single-character value is kept. A blank or longer value is replaced by the
			// fixed decoded default.
			jsonSignup.put( ResourceStrings.decode(""), ((StringUtil.isBlank(canDrawOverlays) || canDrawOverlays.length() > 1) ? ResourceStrings.decode("") : canDrawOverlays) );

			// The agreement fields are added only when the agreement record reports that it
			// exists.
			if (launcherAgreementData.exists()) {
				// 데이터 전송 동의 정보 전송
				jsonSignup.put(ResourceStrings.decode(""), launcherAgreementData.getAgreeState());
				jsonSignup.put(ResourceStrings.decode(""), launcherAgreementData.getChangedDate());
				jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherAgreementData.getCustomerName(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			}

			jsonSignup.put(ResourceStrings.decode(""), isEmailAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			jsonSignup.put(ResourceStrings.decode(""), isSmsAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			jsonSignup.put(ResourceStrings.decode(""), isAdBoardAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			jsonSignup.put(ResourceStrings.decode(""), isLocalAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			jsonSignup.put(ResourceStrings.decode(""), isCoworkerAgreed ? ResourceStrings.decode("") : ResourceStrings.decode(""));

			// Optional extras: the FWS info is added only when non-blank, and the description
			// object is nested only when non-null.
			if (!StringUtil.isBlank(pririraFWSInfo))
				jsonSignup.put(ResourceStrings.decode(""), pririraFWSInfo);

			if (launcherAgreeDesc != null)
				jsonSignup.put(ResourceStrings.decode(""), launcherAgreeDesc);

			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+jsonSignup);

			// The whole JSON text is encoded with true as the last argument, and that string is
			// returned.
			final String encData = AES256Cipher.AES_Encode(jsonSignup.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), true);

			return encData;

		} catch ( Exception e ) {
		}

		return null;
	}

	public static String getSendACKData(final LauncherNetworkHandler.ContentType type, final LauncherLocalData launcherData, final LauncherAgreementData launcherAgreementData, final String pushToken,
										final boolean locationAgreed, final boolean isLocalAgreed, final boolean isPushAgreed, final boolean isEmailAgreed, final boolean isSmsAgreed, final boolean isAdBoardAgreed, final boolean isCoworkerAgreed,
										final String agentInfo, final String agentSipNumber, final String pririraFWSInfo, final JSONObject launcherAgreeDesc) {
		// Any content type other than JSON returns null. agentInfo becomes legacyAgentInfo in the
		// builder.
		if (type == LauncherNetworkHandler.ContentType.JSON)
			return buildSendAckJson(launcherData, launcherAgreementData, pushToken, locationAgreed, isLocalAgreed, isPushAgreed, isEmailAgreed, isSmsAgreed, isAdBoardAgreed, isCoworkerAgreed, agentInfo, agentSipNumber, pririraFWSInfo, launcherAgreeDesc);
		return null;
	}

}
