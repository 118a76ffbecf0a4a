/*
 * Turns server JSON replies into ResponseModelData, with its list of CallQuestServiceData, or into
 * ResponseModelPublicKeyData. parseJSONData takes the encrypted form when a key is given. It
 * decrypts the whole body, then decrypts most single fields again with the same key. With a null
 * key it reads plain JSON. Each parse that gets far enough stores the top-level result code in
 * resultCode, which getResultCode then returns. The three getters return null on a null object, a
 * missing key or a failure, so absent nested parts become null fields instead of exceptions.
 */
package com.pririra.network.dto;

import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.callflow.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseServiceDataJsonData
{
	/**
	 * Starts as an empty string, so getResultCode before any parse returns "". A parse whose reply
	 * lacks the key overwrites it with null.
	 */
	private String resultCode = "";

	/**
	 * CallQuestServiceData 목록을 반환한다.
	 */
	private List<CallQuestServiceData> getFCCServiceDatas(JSONArray serviceDataArray)
	{
		// A null or empty array gives null, not an empty list, so callers must handle null for "no
		// services".
		if(serviceDataArray == null || serviceDataArray.length() == 0) return null;

		List<CallQuestServiceData> serviceDatas = new ArrayList<CallQuestServiceData>();
		CallQuestServiceData serviceData;
		// One failing element throws out the whole list and returns null. Examples are an element
		// that is not an object, or a non-numeric order value at the parseInt below.
		try
		{
			for(int i = 0; i < serviceDataArray.length(); i++) // 서비스 데이터 루핑
			{
				// Keys absent from this element leave the matching setter called with null,
				// because getData returns null for them.
				serviceData = new CallQuestServiceData();

				JSONObject serviceDataObj = serviceDataArray.getJSONObject(i);
				serviceData.setAppDownload(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setAppID(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setAppMainActivity(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setAppParam(this.getData(serviceDataObj,  ResourceStrings.get("")));
				serviceData.setCallerID(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setCheckCaller(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setCheckCallState(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setCheckTime(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setPriority(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setRunTime(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setServiceType(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setWaitTime(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setWebUrl(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setWebViewType(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setText(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setRefusalInfo(this.getData(serviceDataObj, ResourceStrings.get("")));

				serviceData.setServiceClass(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setPopupDispType(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setAgreeVersion(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setAgree40Type(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setAgree40Time(this.getData(serviceDataObj, ResourceStrings.get("")));
				// Popup parameters are parsed from this field by getJSONObject. If the field is
				// missing, popupParamsObj is null, and the title, message and style reads below
				// all yield null without throwing.
				JSONObject popupParamsObj = this.getJSONObject(serviceDataObj, ResourceStrings.get(""));
				serviceData.setPopupTitle(this.getData(popupParamsObj, ResourceStrings.get("")));
				serviceData.setPopupMessage(this.getData(popupParamsObj, ResourceStrings.get("")));

				// The title and message style objects sit one level deeper, inside the popup
				// parameters. They go through the same null cascade.
				JSONObject popuptitleObj = this.getJSONObject(popupParamsObj, ResourceStrings.get(""));
				JSONObject popupMessageObj = this.getJSONObject(popupParamsObj, ResourceStrings.get(""));
				serviceData.setPopupTitleFontType(this.getData(popuptitleObj, ResourceStrings.get("")));
				serviceData.setPopupTitleFontSize(this.getData(popuptitleObj, ResourceStrings.get("")));
				serviceData.setPopupTitleFontColor(this.getData(popuptitleObj, ResourceStrings.get("")));
				serviceData.setPopupMessageFontType(this.getData(popupMessageObj,  ResourceStrings.get("")));
				serviceData.setPopupMessageFontSize(this.getData(popupMessageObj,  ResourceStrings.get("")));
				serviceData.setPopupMessageFontColor(this.getData(popupMessageObj,  ResourceStrings.get("")));

				serviceData.setServiceResponseTime(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setServiceExpirationTime(this.getData(serviceDataObj, ResourceStrings.get("")));
				serviceData.setBoundType(this.getData(serviceDataObj, ResourceStrings.get("")));
				String etcOrderStr = this.getData(serviceDataObj, ResourceStrings.get(""));
				// setEtcOrder is skipped for a blank value. A value of "3" sets 3, while "abc"
				// throws NumberFormatException and the catch below discards the whole list.
				if(StringUtil.isBlank(etcOrderStr) == false)
				{
					serviceData.setEtcOrder(Integer.parseInt(etcOrderStr));
				}

				// User notification parameters follow the same nested pattern as the popup
				// parameters.
				JSONObject userNotiParamsObj = this.getJSONObject(serviceDataObj, ResourceStrings.get(""));
				serviceData.setUserNotiTitle(this.getData(userNotiParamsObj, ResourceStrings.get("")));
				serviceData.setUserNotiMessage(this.getData(userNotiParamsObj, ResourceStrings.get("")));
				serviceData.setUserNotiStatus(this.getData(userNotiParamsObj, ResourceStrings.get("")));
				serviceData.setUserNotiExpire(this.getData(userNotiParamsObj, ResourceStrings.get("")));
				serviceData.setUserNotiOnClick(this.getData(userNotiParamsObj, ResourceStrings.get("")));

				serviceDatas.add(serviceData);
			}
		}
		catch(Exception e)
		{
			return null;
		}

		return serviceDatas;
	}

	/**
	 * 응답 메시지를 파싱하여 {@link ResponseModelData}에 저장한다. 
	 * @return ResponseModelData
	 */
	public ResponseModelData parseJSONData(String json, String ase256PrivateKey)
	{
		// A null reply returns null before resultCode is touched, so the previous code stays.
		if(json == null) return null;
		try
		{
			if(ase256PrivateKey != null)
			{
				// The whole body is decrypted first. The inner fields are decrypted again below.
				String decodeJSONStr = AES256Cipher.AES_Decode(json, ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get(""));

				// Made before the null check, so a body that decrypts to null returns an empty
				// ResponseModelData and leaves resultCode unchanged.
				ResponseModelData resData = new ResponseModelData();

				if(decodeJSONStr != null)
				{
					JSONObject jasonObj = new JSONObject(decodeJSONStr);
					// The result code is read from the decrypted body without a second decryption.
					// A blank code aborts with null.
					this.resultCode = this.getData(jasonObj, ResourceStrings.get(""));
					if(StringUtil.isBlank(this.resultCode) == true)
					{
						PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
						return null;
					}
					// Each of these fields is itself encrypted inside the decrypted body, so it
					// goes through AES_Decode again with the same key.
					resData.setClientID(AES256Cipher.AES_Decode(this.getData(jasonObj, 		ResourceStrings.get("")), ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get("")));
					resData.setOperatorCode(AES256Cipher.AES_Decode(this.getData(jasonObj, 	ResourceStrings.get("")), ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get("")));
					resData.setMngNumber(AES256Cipher.AES_Decode(this.getData(jasonObj, 		ResourceStrings.get("")), ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get("")));
					resData.setModelName(AES256Cipher.AES_Decode(this.getData(jasonObj, 		ResourceStrings.get("")), ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get("")));

					// The service list arrives as an encrypted string holding a JSON array, which
					// is parsed after decryption. The plain path instead expects a real array.
					String serviceDatasJSONStr = AES256Cipher.AES_Decode(this.getData(jasonObj,	ResourceStrings.get("")), ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get(""));
					PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + serviceDatasJSONStr);

					if(serviceDatasJSONStr != null)
					{
						resData.setServiceDatas(this.getFCCServiceDatas(new JSONArray(serviceDatasJSONStr)));
					}
					// The trace ID is stored as read, with no decryption, and only on this
					// encrypted path.
					resData.setTraceID(this.getData(jasonObj, ResourceStrings.get("")));
					resData.setSigningKey(AES256Cipher.AES_Decode(this.getData(jasonObj, 	ResourceStrings.get("")), ResourceStrings.get(""), ase256PrivateKey, ResourceStrings.get("")));
				}
				return resData;
			}

			// 암호화되지 않은 응답
			JSONObject jasonObj = new JSONObject(json);
			this.resultCode = this.getData(jasonObj, ResourceStrings.get(""));
			if(StringUtil.isBlank(this.resultCode) == true)
			{
				PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
				return null;
			}
			ResponseModelData resData = new ResponseModelData();
			resData.setClientID(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setOperatorCode(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setMngNumber(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setModelName(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setServiceDatas(this.getFCCServiceDatas(this.getJSONArray(jasonObj, ResourceStrings.get(""))));
			resData.setSigningKey(this.getData(jasonObj, ResourceStrings.get("")));
			return resData;
		}
		catch(Exception e)
		{
			// Any thrown failure is logged and null returned, such as malformed JSON or an
			// exception from decryption. resultCode may already hold the code read before the
			// failure.
			PririRaLog.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Reads a plain, unencrypted reply. A blank result code returns null, and otherwise the code,
	 * description, UUID and key are copied into the returned object.
	 */
	public ResponseModelPublicKeyData parseJSOPublicKeyData(String json)
	{
		if(json == null) return null;
		try
		{
			ResponseModelPublicKeyData resData = new ResponseModelPublicKeyData();
			JSONObject jasonObj = new JSONObject(json);
			this.resultCode = this.getData(jasonObj, ResourceStrings.get(""));
			if(StringUtil.isBlank(this.resultCode) == true)
			{
				PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
				return null;
			}
			resData.setResultCode(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setResultDesc(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setUUID(this.getData(jasonObj, ResourceStrings.get("")));
			resData.setKey(this.getData(jasonObj, ResourceStrings.get("")));

			return resData;
		}
		catch(Exception e)
		{
			PririRaLog.printStackTrace(e);
		}
		return null;
	}

	public String getResultCode()
	{
		return this.resultCode;
	}

	/**
	 * Returns null for a null object or a missing key, so chained lookups on absent parents stay
	 * null. Any exception from getString is printed and also gives null.
	 */
	private String getData(JSONObject jsonObject, String key)
	{
		if(jsonObject == null) return null;
		if(!jsonObject.has(key)) return null;
		try
		{
			return jsonObject.getString(key);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The value is read with getString and parsed again, so a nested object may arrive as a string
	 * containing JSON. Unparsable text gives null.
	 */
	private JSONObject getJSONObject(JSONObject jsonObject, String key)
	{
		if(jsonObject == null) return null;
		if(!jsonObject.has(key)) return null;
		try
		{
			String value = jsonObject.getString(key);
			return new JSONObject(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike getJSONObject, this needs a real JSON array value and does not parse a string.
	 */
	private JSONArray getJSONArray(JSONObject jsonObject, String key)
	{
		if(jsonObject == null) return null;
		if(!jsonObject.has(key)) return null;
		try
		{
			return jsonObject.getJSONArray(key);
		}
		catch(Exception e)
		{
			PririRaLog.printStackTrace(e);
		}
		return null;
	}
}
