/*
 * Holds one master item as two parallel lists, where m_keyArray entry i names m_valArray entry i,
 * and looks values up by key position. The positions of the code and name keys are cached on first
 * use, and getContents relies on that cache to leave the code out. The Market link supplies the
 * title, relation checks and section codes through the ItemMaster singleton. The static helpers
 * cast an Object to String, and xorDecode reverses per-character XOR masking.
 */
package com.valreza.corelib.shared.ItemMaster;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemData {
	/**
	 * Cast only: a non-String argument throws ClassCastException, and null returns null.
	 */
	public static String decodeString(Object s) {
		return (String) s;
	}

    public static final String ITEM_EXCHG = "exchg";
    public static final String ITEM_PCODE = "pcode";
    public static final String ITEM_SCODE = "scode";
    public static final String ITEM_TICK_SIZE = "tickSize";
    public static final String ITEM_TAG = "tag";
    public static final String ITEM_M_IFX_CODE = "mifxcode";
    public static final String ITEM_IFX_CODE = "ifxcode";
    public static final String ITEM_IFX_SYMBOL = "";
    public static final String ITEM_ENG_NAME = "";

    public static final String ITEM_BASECD = "baseCd";

    public static final String ITEM_BASE_NM = "baseNm";
    public static final String ITEM_ISNEARBY = "isNearby";

    public static final String ITEM_EXPMONTH = "expMonth";
    public static final String ITEM_ISETF = "";
    public static final String ITEM_ISNXT = "";

    public static final String ITEM_MARKET = "market";
    public static final String ITEM_TYPE = "type";
    public static final String ITEM_CODE_TP = "codeTp";
    public static final String ITEM_CODE = "code";
    public static final String ITEM_NAME = "name";

    public static final String ITEM_CURR_CD = "currCd";
    public static final String ITEM_CNTRY_CD = "cntryCd";
    public static final String ITEM_CNTRY_NM = "cntryNm";

    public static final String ITEM_ISSUERCD = "issuerCd";
    public static final String ITEM_SEPARATOR = ";";

    public Market m_market;
    /**
     * Both lists must stay the same length; the constructors build them in pairs and setItem never
     * adds entries.
     */
    public ArrayList<String> m_keyArray;
    public ArrayList<String> m_valArray;

    public boolean m_isGlb = false;

    /**
     * Cached positions of ITEM_CODE and ITEM_NAME; -1 means not yet found, so an absent key is
     * searched again on every call.
     */
    private int codeIndex = -1;
    private int nameIndex = -1;

    public ItemData() {
        m_market = null;
        m_keyArray = null;
        m_valArray = null;
    }

    /**
     * Creates new lists that hold the same String elements and the same Market; m_isGlb and the
     * cached indexes start fresh. The source lists must not be null.
     */
    public ItemData(ItemData itemData) {
        m_market = itemData.m_market;
        m_keyArray = new ArrayList<String>(itemData.m_keyArray);
        m_valArray = new ArrayList<String>(itemData.m_valArray);
    }

    /**
     * Code sits at position 0 and name at position 1.
     */
    public ItemData(Market market, String code, String name) {
        m_market = market;
        m_keyArray = new ArrayList<String>(Arrays.asList(ITEM_CODE, ITEM_NAME));
        m_valArray = new ArrayList<String>(Arrays.asList(code, name));
    }

    /**
     * Afterwards both getItem overloads return "", while getCode, getName, getKeyword and isEtf
     * dereference the lists and must not be called.
     */
    public void release() {
        if (m_keyArray != null) {
            m_keyArray.clear();
            m_keyArray = null;
        }
        if (m_valArray != null) {
            m_valArray.clear();
            m_valArray = null;
        }
        if (m_market != null)
            m_market = null;
    }

    /**
     * Returns "" both for a missing key and for a stored empty value, so callers cannot tell the
     * two apart.
     */
    public String getItem(String key) {
        if (m_keyArray != null && m_keyArray.size() > 0) {
            int keyPos = m_keyArray.indexOf(key);
            if (keyPos != -1) {
                return m_valArray.get(keyPos);
            }
        }
        return "";
    }

    /**
     * A position at or past the end returns "".
     */
    public String getItem(int pos) {
        if (m_valArray != null && m_valArray.size() > 0 && pos < m_valArray.size()) {
            return m_valArray.get(pos);
        }
        return "";
    }

    /**
     * An unknown key is ignored rather than added.
     */
    public void setItem(String key, String value) {
        if (m_keyArray != null && m_keyArray.size() > 0) {
            int keyPos = m_keyArray.indexOf(key);
            if (keyPos != -1) {
                m_valArray.set(keyPos, value);
            }
        }
    }

    public String getCode() {
        if (codeIndex == -1)
            codeIndex = m_keyArray.indexOf(ITEM_CODE);

        if (codeIndex != -1)
            return m_valArray.get(codeIndex);
        return "";
    }

    public String getName() {
        if (nameIndex == -1)
            nameIndex = m_keyArray.indexOf(ITEM_NAME);

        if (nameIndex != -1)
            return m_valArray.get(nameIndex);
        return "";
    }

    public String getMarket() {
        if (m_market != null) {
            return m_market.getTitle();
        }
        return "";
    }

    /**
     * Returns the name value and shares nameIndex with getName.
     */
    public String getKeyword() {
        if (nameIndex == -1)
            nameIndex = m_keyArray.indexOf(ITEM_NAME);

        if (nameIndex != -1)
            return m_valArray.get(nameIndex);
        return "";
    }

    /**
     * m_market must be non-null.
     */
    public boolean isRelatedTo(Market m) {
        return m_market.isRelatedTo(m);
    }

    /**
     * Joins the values with ";" and drops the code only if codeIndex is already cached: values
     * ["A1","Alpha"] give "Alpha" after getCode has run, but "A1;Alpha" before.
     */
    public String getContents() {
        if (m_valArray == null || m_valArray.size() == 0)
            return "";

        ArrayList<String> valArray = new ArrayList<String>(m_valArray);
        if (codeIndex != -1) {
            valArray.remove(codeIndex);
        }
        return TextUtils.join(ITEM_SEPARATOR, valArray);
    }

    public String getCdSect() {
        // m_market must be non-null; its toString is the lookup key given to the ItemMaster
        // instance.
        return ItemMaster.getInstance(null).getCdSect(m_market.toString());
    }

    public String getInqSect() {
        return ItemMaster.getInstance(null).getInqSect(m_market.toString());
    }

    public boolean isEtf() {
        int pos = m_keyArray.indexOf(ITEM_ISETF);
        // True only when the key exists and its value is exactly "1".
        return pos != -1 && "1".equals(m_valArray.get(pos));
    }

    // Decodes a string by XOR-ing its characters from the end, alternating two masks.
    public static String xorDecode(Object encoded) {
        // XOR is its own inverse, so applying this twice returns the input. An empty string
        // returns "", and null throws NullPointerException.
        String str = (String) encoded;
        int length = str.length();
        char[] chars = new char[length];
        int pos = length - 1;
        // Walks backwards in pairs: the last character gets 0x70 and the one before it gets 0x4d.
        // For length 3 this gives index 2 with 0x70, index 1 with 0x4d and index 0 with 0x70; for
        // length 4, index 0 gets 0x4d.
        while (pos >= 0) {
            chars[pos] = (char) (str.charAt(pos) ^ 0x70);
            int prev = pos - 1;
            // Stops once index 0 has been handled as pos, which happens when the length is odd.
            if (prev < 0)
                break;
            pos -= 2;
            chars[prev] = (char) (str.charAt(prev) ^ 0x4d);
        }
        return new String(chars);
    }

	/**
	 * Cast only, the same as decodeString.
	 */
	public static String xorTransform(Object s) {
		return (String) s;
	}

	/**
	 * Cast only, the same as decodeString.
	 */
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}
}
