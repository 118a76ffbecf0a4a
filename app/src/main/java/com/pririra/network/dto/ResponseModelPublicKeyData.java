/*
 * Holds a public-key response as UUID, key, result code and description entries in a Hashtable.
 * The table is static, so all instances share it. Each constructor call replaces it with a new
 * empty table, which discards values set through earlier instances.
 */
package com.pririra.network.dto;

import java.util.Hashtable;

import app.callflow.ResourceStrings;

public class ResponseModelPublicKeyData {
	public static final String KEY_UUID = ResourceStrings.text("");
	public static final String KEY_KEY = ResourceStrings.text("");
	public static final String KEY_RESULT_CODE = ResourceStrings.text("");
	public static final String KEY_RESULT_DESC = ResourceStrings.text("");
	public static Hashtable<String, String> valueTable;

	public ResponseModelPublicKeyData() {
		valueTable = new Hashtable<String, String>();
	}

	/**
	 * Null values are skipped. getValue returns null for a missing key and "" only when the table
	 * is null.
	 */
	private void setValue(String key, String value) {
		if (valueTable != null) {
			if (value != null) {
				valueTable.put(key, value);
			}
		}
	}

	private static String getValue(String key) {
		if (valueTable == null) {
			return "";
		} else {
			return valueTable.get(key);
		}
	}

	public void setUUID(String uuid) {
		setValue(ResourceStrings.text(""), uuid);
	}

	public void setKey(String key) {
		setValue(ResourceStrings.text(""), key);
	}

	public void setResultCode(String resultCode) {
		setValue(ResourceStrings.text(""), resultCode);
	}

	public void setResultDesc(String resultDesc) {
		setValue(ResourceStrings.text(""), resultDesc);
	}

	public String getUUID() {
		return getValue(ResourceStrings.text(""));
	}

	public String getKey() {
		return getValue(ResourceStrings.text(""));
	}

	public String getResultCode() {
		return getValue(ResourceStrings.text(""));
	}

	public String getResultDesc() {
		return getValue(ResourceStrings.text(""));
	}

	public void clear() {
		if (valueTable == null) {
			return;
		}

		valueTable.clear();
	}
}
