/*
 * Holds one field's settings as built from a default-table row, plus a cast helper and a reverse
 * XOR helper like InterestFieldCategory's with other keys.
 */
package com.valreza.corelib.shared.InterestManager.data;

public class InterestFieldData {
	public static String decodeString(Object s) {
		return (String) s;
	}

	public int showType;
	public String key;
	public int index;
	public String caption;
	public boolean checked = false;
	public int cateIndex;
	public int col;
	public String cell_Id;

	// XOR-decodes the string from the end, alternating two keys per character
	public static String unscrambleString(Object input) {
		String s = (String)input;
		char[] ts = new char[s.length()];
		// For length 4, index 3 is XORed with 35, index 2 with 28, index 1 with 35 and index 0
		// with 28.
		for (int k = s.length()-1; k >= 0; k--) {
			char tmp = s.charAt(k);
			tmp ^= (char)35;
			ts[k] = tmp;
			if (--k < 0)
				break;
			tmp = s.charAt(k);
			tmp ^= (char)28;
			ts[k] = tmp;
		}
		return new String(ts);
	}

}
