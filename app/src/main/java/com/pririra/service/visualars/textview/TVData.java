/*
 * Parses one JSON message body and exposes its fields through getters. When the key starts with a
 * decoded prefix, it decrypts a string field with AES256Cipher. The constructor parses the body
 * into plainJson, decrypts into decryptedJson in the encrypted case, and then loads the header
 * object and the body attribute object nested inside it. Each getter reads from whichever object
 * the key test selects. Failed parsing or lookups are logged or swallowed, so getters return null,
 * 0, 50 or a decoded default instead of throwing.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;

import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVData {

	private static final int initialIndex = 0;
	
	private static final String keyConstantH = ResourceStrings.decode("");
	private static final String keyConstantB = ResourceStrings.decode("");
	private static final String keyConstantUpper = ResourceStrings.decode("");
	private static final String keyConstantF = ResourceStrings.decode("");

	private Context context = null;
	/**
	 * Its prefix picks the source for most fields: a blank key, or one without the decoded prefix,
	 * reads plainJson; otherwise decryptedJson is read.
	 */
	private String encryptKey = null;
	private JSONObject plainJson = null;
	/**
	 * Set only when the key carries the prefix and both decryption and parsing succeed; otherwise
	 * it stays null and lookups on it give null.
	 */
	private JSONObject decryptedJson = null;
	/**
	 * headerJson and bodyAttributeJson stay null when the constructor fails or their objects are
	 * absent, and the getters then fall back to their defaults.
	 */
	private JSONObject headerJson = null;
	private JSONObject bodyAttributeJson = null;

	
	/**
	 * A null object gives null. A missing key or a failed read is logged and also gives null.
	 */
	private String getStringFrom(JSONObject json, String key) {
		if ( json == null ) {
			return null;
		}
		
		try {
			return json.getString(key);
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
		return null;
	}

	
	
	/**
	 * Checks has first, so a missing key returns null quietly without a logged stack trace; only a
	 * failing read is logged.
	 */
	private String getPlainString(String key) {
		if ( plainJson == null || !plainJson.has(key) ) {
			return null;
		}
		
		try {
			return plainJson.getString(key);
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
		return null;
	}
	
	
	/**
	 * Picks the header source with the same key test the getters use. Any failure, including a
	 * null source object, leaves headerJson null without logging.
	 */
	private void loadHeader() {
		
		try {
			if ( StringUtil.isBlank(encryptKey) || 
					!encryptKey.startsWith(ResourceStrings.decode("")) ) {
				headerJson = plainJson.getJSONObject(ResourceStrings.decode(""));
			} else {
				headerJson = decryptedJson.getJSONObject(ResourceStrings.decode(""));
			}
		} catch (Exception e) {
			headerJson = null;
		}
	}

	
	/**
	 * Must run after loadHeader, because the body attributes are looked up inside headerJson.
	 */
	private void loadBodyAttributes() {
		
		if ( headerJson == null ) {
			bodyAttributeJson = null;
			return ;
		}
		
		try {
			bodyAttributeJson = headerJson.getJSONObject(ResourceStrings.decode(""));
		} catch (Exception e) {
			bodyAttributeJson = null;
		}
	}
	

	/**
	 * With a null body or context nothing is stored, and every getter falls back to null or its
	 * default. A parse or decryption error is logged and skips the remaining steps, so the header
	 * and body attributes then stay null.
	 */
	public TVData(Context mContext, String body, String mEncryptKey) {
		if ( body == null || mContext == null ) {
			return;
		}

		context = mContext;
		encryptKey = mEncryptKey;
		
		try {
			// Parsed first because the encrypted case reads its ciphertext from plainJson.
			plainJson = new JSONObject(body);

			if ( !StringUtil.isBlank(encryptKey)  && 
					encryptKey.startsWith(ResourceStrings.decode("")) ) {
				String encryptStr = getPlainString(ResourceStrings.decode(""));
				// The decrypted text must itself be JSON. Otherwise the exception skips loadHeader
				// and loadBodyAttributes, while plainJson stays set.
				String decryptStr = AES256Cipher.AES_Decode(encryptStr, ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""));
				decryptedJson = new JSONObject(decryptStr);
			}			
			
			// Order matters: loadBodyAttributes reads the headerJson that loadHeader sets.
			loadHeader();
			loadBodyAttributes();
			
		} catch (JSONException e) {
			PririRaLog.printStackTrace(e);
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
		
	}
	

	/**
	 * Like the other source-switching getters, it reads plainJson for a blank or unprefixed key
	 * and decryptedJson otherwise. A missing field gives null.
	 */
	public String getClientID() {
		if ( StringUtil.isBlank(encryptKey) || 
				!encryptKey.startsWith(ResourceStrings.decode("")) ) {
			return getPlainString(ResourceStrings.decode(""));
		} else {
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}
	}

	public String getLauncherID() {
		if ( StringUtil.isBlank(encryptKey) || 
				!encryptKey.startsWith(ResourceStrings.decode("")) ) {
			return getPlainString(ResourceStrings.decode(""));
		} else {
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}
	}

	/**
	 * Header-based getters skip the key test because loadHeader already picked the source.
	 */
	public String getHeaderTitle() {
		return getStringFrom(headerJson, ResourceStrings.decode(""));
	}

	public String getUserMDN() {
		if ( StringUtil.isBlank(encryptKey) || 
				!encryptKey.startsWith(ResourceStrings.decode("")) ) {
			return getPlainString(ResourceStrings.decode(""));
		} else {
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}
	}


	/**
	 * Packet, service and operation fields are read from plainJson even when the body is
	 * encrypted.
	 */
	public String getPacketType() {
		return getPlainString(ResourceStrings.decode(""));
	}


	public String getServiceType() {
		return getPlainString(ResourceStrings.decode(""));
	}


	public String getOperationCode() {
		return getPlainString(ResourceStrings.decode(""));
	}


	public String getOperationVersion() {
		return getPlainString(ResourceStrings.decode(""));
	}

	/**
	 * A missing or unreadable value is replaced by a decoded default instead of null.
	 */
	public String getTransparency() {
		String val = getStringFrom(headerJson, ResourceStrings.decode(""));
		if (val == null)
			val = ResourceStrings.decode("");

		return val;
	}
	
	public String getPacketID() {
		if ( StringUtil.isBlank(encryptKey) || 
				!encryptKey.startsWith(ResourceStrings.decode("")) ) {
			return getPlainString(ResourceStrings.decode(""));
		} else {
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}
	}

	public String getTraceID() {
		if ( StringUtil.isBlank(encryptKey) || 
				!encryptKey.startsWith(ResourceStrings.decode("")) ) {
			return getPlainString(ResourceStrings.decode(""));
		} else {
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}
	}

	/**
	 * The font getters share one pattern: a missing attribute, or a missing attribute object,
	 * yields a decoded default.
	 */
	public String getFontType() {
		String val = getStringFrom(bodyAttributeJson, ResourceStrings.decode(""));
		if (val == null)
			val = ResourceStrings.decode("");
		return val;
	}
	
	public String getFontSize() {
		String val = getStringFrom(bodyAttributeJson, ResourceStrings.decode(""));
		if (val == null)
			val = ResourceStrings.decode("");
		return val;
	}

	public String getFontColor() {
		String val = getStringFrom(bodyAttributeJson, ResourceStrings.decode(""));
		if (val == null)
			val = ResourceStrings.decode("");
		return val;
	}

	/**
	 * A missing value becomes "0", and non-numeric text is caught and also gives 0. So "15"
	 * returns 15 and "abc" returns 0.
	 */
	public int getBodyAutoScrollTime() {
		String val = getStringFrom(bodyAttributeJson, ResourceStrings.decode(""));
		if (val == null)
			val = "0";

		int retVal = 0;
		try {
			retVal = Integer.parseInt(val);
		} catch (NumberFormatException e) {
		}
		return retVal;
	}
	

	/**
	 * Builds one TVItem per array element from its text field, and an empty array gives an empty
	 * result. Any failure, such as a missing array or an element without the text key, drops the
	 * partial work and returns null rather than a shorter array.
	 */
	public TVItem[] getItems() {
		try {
			JSONArray mItems = null;
			if ( StringUtil.isBlank(encryptKey) || 
					!encryptKey.startsWith(ResourceStrings.decode("")) )
				mItems = plainJson.getJSONArray(ResourceStrings.decode(""));
			else
				mItems = decryptedJson.getJSONArray(ResourceStrings.decode(""));
			
			int length = mItems.length();
			TVItem[] items = new TVItem[length];
			
			for (int index = initialIndex ; index < length ; ++index) {
				items[index] = new TVItem();
				JSONObject item = mItems.getJSONObject(index);
				items[index].setText(item.getString(ResourceStrings.decode("")));
			}
			return items;
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
		
		return null;
	}

	public String getResultCode() {
		if ( StringUtil.isBlank(encryptKey) || 
				!encryptKey.startsWith(ResourceStrings.decode("")) ) {
			return getPlainString(ResourceStrings.decode(""));
		} else {
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}
	}


	/**
	 * Joins every getter's result with decoded labels. Each call re-reads the JSON, and getItems
	 * builds new TVItem objects each time.
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append(ResourceStrings.decode(""));
		builder.append(getPacketType());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getServiceType());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getOperationCode());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getOperationVersion());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getLauncherID());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getResultCode());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getClientID());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getHeaderTitle());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getTransparency());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getFontType());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getFontSize());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getFontColor());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getPacketID());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getTraceID());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getBodyAutoScrollTime());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));

		
		/** VDP JSON message S */
		builder.append(ResourceStrings.decode(""));
		// The VDP section goes through the same getters, so its defaults match them; for example,
		// a missing popup height prints 50.
		builder.append(getVDPPopupHeight());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getVDPHeaderText());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getVDPUrl());
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(ResourceStrings.decode(""));
		builder.append(getSigningKey());
		/** VDP JSON message E */
		
		TVItem[] items = getItems();
		
		// Null items end the text after the signing key and leave out the item count. Otherwise
		// the count is followed by each index with its text.
		if ( items == null ) {
			return builder.toString();
		}
		
		builder.append(ResourceStrings.decode(""));
		builder.append(items.length);
		
		for ( int i = 0 ; i < items.length ; i ++ ) {
			builder.append(ResourceStrings.decode("") + i + ResourceStrings.decode("") +
					items[i].getText());
		}
		
		return builder.toString();
	}


	/** VDP JSON parsing S */
	public int getVDPPopupHeight() {
		// When the value is present, StringUtil.getParseIntValue's result is kept if it is above
		// -1, so 0 stays 0 while -1 or lower becomes 50.
		String val = "";
		if ( StringUtil.isBlank(encryptKey) ||
				!encryptKey.startsWith(ResourceStrings.decode(""))) {
			val = getPlainString(ResourceStrings.decode(""));
		} else {
			val = getStringFrom(decryptedJson, ResourceStrings.decode(""));
		}

		if (StringUtil.isBlank(val))						// 팝업높이 없으면 기본값 50
			return 50;

		int height = StringUtil.getParseIntValue(val);
		if (height > -1)
			return height;
		else
			return 50;
	}

	/**
	 * Switches source like the other getters and may return null.
	 */
	public String getVDPHeaderText() {
		if ( StringUtil.isBlank(encryptKey) ||
				!encryptKey.startsWith(ResourceStrings.decode(""))) 
			return getPlainString(ResourceStrings.decode(""));
		else
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
	}

	public String getVDPUrl() {
		if ( StringUtil.isBlank(encryptKey) ||
				!encryptKey.startsWith(ResourceStrings.decode(""))) 
			return getPlainString(ResourceStrings.decode(""));
		else
			return getStringFrom(decryptedJson, ResourceStrings.decode(""));
	}

	/**
	 * Reads decryptedJson only, so an unencrypted body yields null here.
	 */
	public String getSigningKey() {
		return getStringFrom(decryptedJson, ResourceStrings.decode(""));
	}

	/** VDP JSON parsing E */
}
