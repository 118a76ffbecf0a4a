/*
 * Packs launcher identity fields, an optional trace ID, seven permission flags and an optional sn
 * value into a JSONObject, then encrypts the whole JSON text with AES256Cipher and returns the
 * ciphertext. getValidData is the entry point and builds a body only for the JSON content type.
 * Several identity fields are encrypted one by one with a final flag of false before they are
 * inserted. The finished object is then encrypted again as a whole, with that flag set to true.
 */
package com.pririra.network.dto;

import app.callflow.ResourceStrings;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.network.LauncherNetworkHandler;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import org.json.JSONObject;

public class DataBuildValidDataJsonData {
	/**
	 * A null result means either a non-JSON content type or a build failure inside buildValidJson,
	 * and callers cannot tell the two apart.
	 */
	public static String getValidData(LauncherNetworkHandler.ContentType type, LauncherLocalData data, CallQuestPayloadData payload,
			boolean permPhone, boolean permCam, boolean permLoc, boolean permStorage, boolean permNet,
			boolean permNfc, boolean permOpen, String sn) {
		if (type == LauncherNetworkHandler.ContentType.JSON) {
			return buildValidJson(data, payload, permPhone, permCam, permLoc, permStorage, permNet, permNfc, permOpen, sn);
		}

		return null;
	}

	/**
	 * Any exception thrown during logging, insertion or encryption is caught, and the method then
	 * returns null instead of a partial body.
	 */
	private static String buildValidJson(LauncherLocalData data, CallQuestPayloadData payload, boolean permPhone, boolean permCam, boolean permLoc,
			boolean permStorage, boolean permNet, boolean permNfc, boolean permOpen, String sn) {

		// Only data is checked here. A null payload throws at getTraceID inside the try, and that
		// also ends in a null return.
		if (data == null)
			return null;

		JSONObject json = new JSONObject();
		String temp;

		try {
			// These log calls write the plain values before they are encrypted below.
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + data.getPlatformType());
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + data.getPlatformVer());
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + data.getLauncherID());
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + data.getClientID());
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + data.getNetworkOP());
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + data.getModelName());

			json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			// Each identity field goes through AES_Encode with the same argument pattern and false
			// as the last flag. The invoke method, PNS token and launcher version are inserted
			// unencrypted.
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getMdn(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getPlatformType(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getPlatformVer(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));
			json.put(ResourceStrings.text(""), data.getInvokeMethod());
			json.put(ResourceStrings.text(""), data.getPNSToken());
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getLauncherID(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));
			json.put(ResourceStrings.text(""), data.getLauncherVer());
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getClientID(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getNetworkOP(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));
			json.put(ResourceStrings.text(""), AES256Cipher.AES_Encode(data.getModelName(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), false));

			// The trace ID key is added only for a non-blank value, so it is absent from the body
			// rather than empty.
			temp = payload.getTraceID();
			if(!StringUtil.isBlank(temp))
				json.put(ResourceStrings.text(""), temp);

			// Each permission flag always writes its key and picks one of two fixed values, so
			// these keys are present whatever the flag is.
			if(permPhone) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			if(permLoc) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			if(permStorage) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			// Only a single-character overlay value is kept. For example, "1" passes unchanged,
			// while a blank value or "true" (four characters) is replaced by a fixed default.
			temp = data.getCanDrawOverlays();
			if(StringUtil.isBlank(temp) || temp.length() > 1) {
				temp = ResourceStrings.text("");
			}
			json.put(ResourceStrings.text(""), temp);

			if(permNet) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			if(permNfc) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			if(permCam) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			if(permOpen) {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}else {
				json.put(ResourceStrings.text(""), ResourceStrings.text(""));
			}

			// sn is added only when it is non-blank, like the trace ID.
			if(!StringUtil.isBlank(sn))
				json.put(ResourceStrings.text(""), sn);

			// This logs the assembled JSON before the final encryption, with the per-field
			// ciphertexts already in place.
			PririRaLog.i(ResourceStrings.text(""), ResourceStrings.text("") + json);

			// temp is reused to hold the encrypted whole-object text, and that is what the method
			// returns.
			temp = AES256Cipher.AES_Encode(json.toString(), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), true);
		}catch (Exception e) {
			return null;
		}

		return temp;
	}

}
