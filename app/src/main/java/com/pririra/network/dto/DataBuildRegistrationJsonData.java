/*
 * Builds the encrypted launcher registration payload. getRegistrationData accepts only the JSON
 * content type and forwards its arguments to buildRegistrationJson. That method fills one
 * JSONObject from LauncherLocalData, the agreement record, the two tokens, the consent flags and
 * the agent details. Most identifying values are encoded one by one with AES256Cipher. The whole
 * object's text is then encoded again, and that string is returned. The public method takes
 * invokeMethod after the boolean flags, while the private one takes it before them, so argument
 * order matters when editing either signature.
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
 * 런처 등록 요청을 전송하기 위한 payload 생성 클래스
 */
public final class DataBuildRegistrationJsonData {

	/**
	 * Returns the encoded JSON, or null if an input check fails or any step throws.
	 */
	private static String buildRegistrationJson(final LauncherLocalData launcherData, final LauncherAgreementData launcherAgreementData, final String pushToken, final String token, final String invokeMethod
			,final boolean agreeMarketingAlimTalk, final boolean agreeMarketingTrmsMsg, final boolean agreeMarketingSMS, final boolean agreeMarketingLocal, final boolean agreePrivacyPush, final boolean agreePrivacySMS, final boolean sharedPrivacy,
			final String legacyAgentInfo, final String agentSipNumber, final String pririraFWSInfo, final JSONObject launcherAgreeDesc) {
		// launcherData must be non-null and both tokens non-blank; otherwise nothing is built.
		// Note that pushToken is stored as given, while token is encoded.
		if (launcherData == null || StringUtil.isBlank(pushToken) || StringUtil.isBlank(token))
			return null;

		JSONObject jsonSignup = new JSONObject();

		try {
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getPlatformType());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getPlatformVer());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getNetworkOP());
			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+launcherData.getModelName());

			jsonSignup.put(ResourceStrings.decode(""), ResourceStrings.decode(""));
			// Each sensitive value is encoded separately with false as the last argument. The
			// finished object is encoded as a whole with true at the end.
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getMdn(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getPlatformType(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getPlatformVer(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			// Two invoke-method values are sent under separate keys: the one stored in
			// launcherData, and the invokeMethod argument.
			jsonSignup.put(ResourceStrings.decode(""), launcherData.getInvokeMethod());
			jsonSignup.put(ResourceStrings.decode(""), pushToken);
			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(token, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			jsonSignup.put(ResourceStrings.decode(""), invokeMethod);
			jsonSignup.put(ResourceStrings.decode(""), launcherData.getLauncherVer());

			// The client ID is optional. A blank value leaves its key out rather than sending an
			// encoded empty string.
			final String clientID = launcherData.getClientID();
			if (!StringUtil.isBlank(clientID)) {
				PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+clientID);
				jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(clientID, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			}

			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getNetworkOP(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));

			// This local named mdn holds getMngNumber(), not the getMdn() value sent above. It is
			// added only when it is non-blank.
			final String mdn = launcherData.getMngNumber();
			if (!StringUtil.isBlank(mdn)) {
				PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+mdn);
				jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(mdn, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			}

			jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherData.getModelName(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));

			// legacyAgentInfo and pririraFWSInfo are added only when they are non-blank.
			if (!StringUtil.isBlank(legacyAgentInfo))
				jsonSignup.put(ResourceStrings.decode(""), legacyAgentInfo);

			// agentSipNumber is always put. With org.json, putting a null value removes the key,
			// so a null number simply leaves it absent.
			jsonSignup.put(ResourceStrings.decode(""), agentSipNumber);

			{
				String canDrawOverlays = launcherData.getCanDrawOverlays();
				// Only a single-character value passes through. A blank value, or a longer one
				// such as "true", is replaced by a fixed decoded default.
				if (StringUtil.isBlank(canDrawOverlays) || canDrawOverlays.length() > 1)
					canDrawOverlays = ResourceStrings.decode("");
				jsonSignup.put(ResourceStrings.decode(""), canDrawOverlays);
			}

			{
				// Each consent flag starts at one decoded string and is switched to the other only
				// when the flag is true. The same pattern repeats for every flag below.
				String agree = ResourceStrings.decode("");
				if (agreeMarketingAlimTalk)
					agree = ResourceStrings.decode("");
				jsonSignup.put(ResourceStrings.decode(""), agree);
			}

			{
				String agree = ResourceStrings.decode("");
				if (agreeMarketingSMS)
					agree = ResourceStrings.decode("");
				jsonSignup.put(ResourceStrings.decode(""), agree);
			}

			// The agreement state, change date and encoded customer name are sent only when the
			// agreement record reports that it exists.
			if (launcherAgreementData.exists()) {
				// 데이터 전송 동의 정보 전송
				jsonSignup.put(ResourceStrings.decode(""), launcherAgreementData.getAgreeState());
				jsonSignup.put(ResourceStrings.decode(""), launcherAgreementData.getChangedDate());
				jsonSignup.put(ResourceStrings.decode(""), AES256Cipher.AES_Encode(launcherAgreementData.getCustomerName(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false));
			}

			{
				String agree = ResourceStrings.decode("");
				if (agreeMarketingLocal)
					agree = ResourceStrings.decode("");
				jsonSignup.put(ResourceStrings.decode(""), agree);
			}

			String privacyPush = ResourceStrings.decode("");
			if (agreePrivacyPush)
				privacyPush = ResourceStrings.decode("");
			jsonSignup.put(ResourceStrings.decode(""), privacyPush);

			String privacySMS = ResourceStrings.decode("");
			if (agreePrivacySMS)
				privacySMS = ResourceStrings.decode("");
			jsonSignup.put(ResourceStrings.decode(""), privacySMS);

			{
				String agree = ResourceStrings.decode("");
				if (agreeMarketingTrmsMsg)
					agree = ResourceStrings.decode("");
				jsonSignup.put(ResourceStrings.decode(""), agree);
			}

			String shareYn = ResourceStrings.decode("");
			if (sharedPrivacy)
				shareYn = ResourceStrings.decode("");
			jsonSignup.put(ResourceStrings.decode(""), shareYn);

			if (!StringUtil.isBlank(pririraFWSInfo))
				jsonSignup.put(ResourceStrings.decode(""), pririraFWSInfo);

			// launcherAgreeDesc is nested as a JSON object, not a string, so its fields sit inside
			// the payload before the final encoding.
			if (launcherAgreeDesc != null)
				jsonSignup.put(ResourceStrings.decode(""), launcherAgreeDesc);

			PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode("")+jsonSignup);

			// The final argument here is true, unlike the per-field calls. This encoded string,
			// not the JSON text, is what callers receive.
			final String encData = AES256Cipher.AES_Encode(jsonSignup.toString(), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), true);

			return encData;

		} catch ( Exception e ) {
		}

		return null;
	}

	public static String getRegistrationData(final LauncherNetworkHandler.ContentType type, final LauncherLocalData launcherData, final LauncherAgreementData launcherAgreementData, final String pushToken, final String token
			,final boolean agreeMarketingAlimTalk, final boolean agreeMarketingTrmsMsg, final boolean agreeMarketingSMS, final boolean agreeMarketingLocal, final boolean agreePrivacyPush, final boolean agreePrivacySMS, final boolean sharedPrivacy
			, final String invokeMethod, final String agentInfo, final String agentSipNumber, final String pririraFWSInfo, final JSONObject launcherAgreeDesc) {
		// Only JSON produces data. The agentInfo argument arrives in the builder as
		// legacyAgentInfo.
		if (type == LauncherNetworkHandler.ContentType.JSON)
			return buildRegistrationJson(launcherData, launcherAgreementData, pushToken, token, invokeMethod, agreeMarketingAlimTalk, agreeMarketingTrmsMsg, agreeMarketingSMS, agreeMarketingLocal, agreePrivacyPush, agreePrivacySMS, sharedPrivacy, agentInfo, agentSipNumber, pririraFWSInfo, launcherAgreeDesc);
		return null;
	}

}
