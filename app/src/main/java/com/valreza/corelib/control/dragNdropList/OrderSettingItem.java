/*
 * A serializable record for one orderable entry: a show flag, a title, the header index linking it
 * to a titles array, a type, a news flag and several home fields, plus static string helpers.
 */
package com.valreza.corelib.control.dragNdropList;

import java.io.Serializable;

public class OrderSettingItem implements Serializable {
    public boolean m_isShow; // boolean
    public String m_strTitle; // title
    /**
     * Ties the item to a slot in a titles array; OrderSettingItemList looks items up and refreshes
     * titles by this index.
     */
    public int m_headerIdx;
    public boolean isHome;
    public String mHomeName;
    public String mHomeDetail;
    public String mHomeOriginal;
    public String mHomeChange;
    public String mHomeID;
    public String m_sType;
    public boolean m_isNewsShow;

    public OrderSettingItem() {

    }

    public OrderSettingItem(boolean isSHow, String strTitle, int headerIdx, String sType, boolean isNewsShow) {
        m_isShow = isSHow;
        m_strTitle = strTitle;
        m_headerIdx = headerIdx;
        m_sType = sType;
        m_isNewsShow = isNewsShow;
    }

    // Decodes an obfuscated string, XOR-ing characters from the end with two alternating keys.
    public static String decodeString(Object encoded) {
        // A non-String argument throws ClassCastException. Characters are handled from the end in
        // pairs: the last uses key 0x6b and the one before it 0x4d. With an odd length, index 0
        // gets 0x6b.
        String source = (String) encoded;
        int length = source.length();
        char[] decoded = new char[length];
        int index = length - 1;
        while (index >= 0) {
            decoded[index] = (char) (source.charAt(index) ^ 0x6b);
            int previous = index - 1;
            if (previous < 0) {
                break;
            }
            index -= 2;
            decoded[previous] = (char) (source.charAt(previous) ^ 0x4d);
        }
        return new String(decoded);
    }

    /**
     * Returns the argument cast to String, unchanged; decryptString and decodeText do the same.
     */
    public static String decode(Object s) {
        return (String) s;
    }

    public static String decryptString(Object s) {
        return (String) s;
    }

	public static String decodeText(Object s) {
		return (String) s;
	}
}
