/*
 * Holds one field category, a type and name over an InterestFieldData list that
 * InterestFieldManager fills from the default table, plus static string helpers.
 */
package com.valreza.corelib.shared.InterestManager.data;

import java.util.ArrayList;

public class InterestFieldCategory {
	/**
	 * This and decode only cast the argument to String, so any other type throws
	 * ClassCastException.
	 */
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	public static String decode(Object s) {
		return (String) s;
	}

	public InterestFieldCategory() {
		child = new ArrayList<InterestFieldData>();
	}
	public int type;
	public String name;
	public ArrayList<InterestFieldData> child;

	// XOR-decodes the string from the end, alternating two keys per character
	public static String unscrambleString(Object input) {
		String s = (String)input;
		char[] ts = new char[s.length()];
		// For length 3, index 2 is XORed with 100, index 1 with 82 and index 0 with 100.
		for (int k = s.length()-1; k >= 0; k--) {
			char tmp = s.charAt(k);
			tmp ^= (char)100;
			ts[k] = tmp;
			if (--k < 0)
				break;
			tmp = s.charAt(k);
			tmp ^= (char)82;
			ts[k] = tmp;
		}
		return new String(ts);
	}

	public static String scrambleString(Object s) {
		return (String) s;
	}
}
