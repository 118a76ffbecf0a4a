/*
 * Stores a parsed server response as string entries in a Hashtable, along with a list of
 * CallQuestServiceData items. The typed setters and getters all route through setValue and
 * getValue, which skip null values and tolerate a null table. getUrl returns the raw stored value
 * for service types in a fixed set and otherwise passes it through getValidURI. setDataAll can
 * swap in an outside table, which replaces everything the setters stored.
 */
package com.pririra.network.dto;

import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.callflow.ResourceStrings;

public class ResponseModelData {
	private static final String KEY_TYPE = ResourceStrings.text("");
	private static final String KEY_URL = ResourceStrings.text("");
	private static final String KEY_APPID = ResourceStrings.text("");
	private static final String KEY_APPPARAM = ResourceStrings.text("");
	private static final String KEY_VTSNUMBER = ResourceStrings.text("");
	private static final String KEY_MNGNUMBER = ResourceStrings.text("");
	private static final String KEY_CLIENTID = ResourceStrings.text("");
	private static final String KEY_MODELNAME = ResourceStrings.text("");
	private static final String KEY_OPERATOR_CODE = ResourceStrings.text("");
	private static final String KEY_TRACE_ID = ResourceStrings.text("");
	private static final String KEY_SIGNING_KEY = ResourceStrings.text("");
	/**
	 * Hashtable throws NullPointerException on null keys or values, which is why setValue drops
	 * null values.
	 */
	public Hashtable<String, String> valueTable;
	public List<CallQuestServiceData> svcDatas = null;

	public ResponseModelData() {
		valueTable = new Hashtable<String, String>();
		svcDatas = new ArrayList<CallQuestServiceData>();
	}

	/**
	 * Because a null value is skipped, a setter cannot clear a field, and the earlier value stays.
	 * Use clear() to empty the table.
	 */
	private void setValue(String key, String value) {
		if (valueTable != null) {
			if (value != null) {
				valueTable.put(key, value);
			}
		}
	}

	/**
	 * This returns "" only when the table itself is null. A key that is missing from an existing
	 * table yields null, so getters can return either.
	 */
	private String getValue(String key) {
		if (valueTable == null) {
			return "";
		} else {
			return valueTable.get(key);
		}
	}

	public void setServiceType(String serviceType) {
		setValue(ResourceStrings.text(""), serviceType);
	}

	public void setUrl(String url) {
		setValue(ResourceStrings.text(""), url);
	}

	public void setAppID(String appID) {
		setValue(ResourceStrings.text(""), appID);
	}

	public void setAppParam(String appParam) {
		setValue(ResourceStrings.text(""), appParam);
	}

	/**
	 * The value is stored only if isNumeric accepts it. For example, "0123" is stored as given,
	 * while "12a" returns false and leaves any earlier value in place.
	 */
	public boolean setVtsNumber(String vtsNum) {
		if (!isNumeric(vtsNum)) {
			return false;
		}

		setValue(ResourceStrings.text(""), vtsNum);

		return true;
	}

	public void setMngNumber(String mngNum) {
		setValue(ResourceStrings.text(""), mngNum);
	}

	public void setClientID(String clientID) {
		setValue(ResourceStrings.text(""), clientID);
	}

	public void setModelName(String model) {
		setValue(ResourceStrings.text(""), model);
	}

	public void setOperatorCode(String code) {
		setValue(ResourceStrings.text(""), code);
	}

	public void setTraceID(String id) {
		setValue(ResourceStrings.text(""), id);
	}

	public void setSigningKey(String key) {
		setValue(ResourceStrings.text(""), key);
	}

	public String getServiceType() {
		return getValue(ResourceStrings.text(""));
	}

	public String getAppID() {
		return getValue(ResourceStrings.text(""));
	}

	public String getAppParam() {
		return getValue(ResourceStrings.text(""));
	}

	/**
	 * Optional service types get the stored value unchanged, and every other type gets a default
	 * prefix added when the value lacks a known one.
	 */
	public String getUrl() {
		String url;
		if (isOptionalService()) {
			url = getValue(ResourceStrings.text(""));
		} else {
			url = getValidURI(getValue(ResourceStrings.text("")));
		}
		return url;
	}

	public String getVtsNumber() {
		return getValue(ResourceStrings.text(""));
	}

	public String getMngNumber() {
		return getValue(ResourceStrings.text(""));
	}

	public String getClientID() {
		return getValue(ResourceStrings.text(""));
	}

	public String getModelName() {
		return getValue(ResourceStrings.text(""));
	}

	public String getOperatorCode() {
		return getValue(ResourceStrings.text(""));
	}

	public String getSigningKey() {
		return getValue(ResourceStrings.text(""));
	}

	/**
	 * This returns the live table, not a copy, so edits through it change this object.
	 */
	public Hashtable<String, String> getDataAll() {
		return valueTable;
	}

	/**
	 * Passing null makes every getter return "" and isEmpty return true.
	 */
	public void setDataAll(Hashtable<String, String> extraData) {
		valueTable = extraData;
	}

	/**
	 * Only the value table is checked; svcDatas does not affect the result.
	 */
	public boolean isEmpty() {
		boolean empty = true;

		if (valueTable == null) {
			empty = true;
		} else {
			empty = valueTable.isEmpty();
		}

		return empty;
	}

	public void clear() {
		if (valueTable == null) {
			return;
		}

		valueTable.clear();
	}

	@Override
	public String toString() {
		// This calls getUrl, so for non-optional types it prints the prefixed URL, not the raw
		// stored value.
		return ResourceStrings.text("")+ getServiceType()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getClientID()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getOperatorCode()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getMngNumber()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getModelName()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getUrl()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getAppID()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getAppParam()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getVtsNumber()
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ ResourceStrings.text("")
				+ getModelName();
	}

	// Prepends a default scheme when the value starts with none of the known prefixes
	private String getValidURI(String src) {
		String result = src;

		// A null or empty src is returned unchanged. Prefix matching uses startsWith and is
		// case-sensitive.
		if (result != null && result.length() != 0) {
			String[] target = new String[]{
					ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text("")
			};

			boolean hasUrlType = false;
			for (String element : target) {
				if (result.startsWith(element)) {
					hasUrlType = true;
					break;
				}
			}

			if (!hasUrlType) {
				result = ResourceStrings.text("") + result;
			}
		}

		return result;
	}

	/**
	 * Long.parseLong accepts a leading sign and only values within long range. For example, "-5"
	 * passes, while a 20-digit string overflows, throws NumberFormatException, and gives false.
	 */
	private boolean isNumeric(String number) {
		if (StringUtil.isBlank(number)) {
			return false;
		}

		try {
			Long.parseLong(number);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	/**
	 * The type must equal one of four fixed values exactly, case-sensitively, and a null or empty
	 * type counts as not optional.
	 */
	private boolean isOptionalService() {
		boolean isOptional = false;
		String type = getServiceType();

		if (type == null || type.length() == 0) {
			return isOptional;
		}

		String[] target = new String[]{
				ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text(""), ResourceStrings.text("")
		};
		for (String element : target) {
			if (type.equals(element)) {
				isOptional = true;
				break;
			}
		}

		return isOptional;
	}

	/**
	 * This returns the live list, which setServiceDatas may have replaced with null.
	 */
	public List<CallQuestServiceData> getServiceData() {
		return svcDatas;
	}

	public void setServiceDatas(List<CallQuestServiceData> svcDatas) {
		this.svcDatas = svcDatas;
	}
}
