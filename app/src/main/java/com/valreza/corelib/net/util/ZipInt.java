/*
 * Wraps a mutable int as a Number whose getters return it widened. Two static helpers turn an
 * Object argument into a String, one by casting alone and one by XOR-decoding each character.
 */
package com.valreza.corelib.net.util;

public class ZipInt extends Number {

    private int value = 0;

    public void setValue(int value) {
        this.value = value;
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public int intValue() {
        return value;
    }

    public long longValue() {
        return value;
    }

	// Decodes from the end: the last char is XORed with 'A', the one before with 'b', alternating.
	public static String decodeText(Object str) {
		// A non-String argument throws ClassCastException here.
		String encodeStr = (String) str;
		int length = encodeStr.length();
		char[] buf = new char[length];
		int idx = length - 1;
		// Pairs are counted from the end, so for length 3 index 2 gets 'A', index 1 'b' and index
		// 0 'A'; an empty string skips the loop and returns "".
		while (idx >= 0) {
			char a = encodeStr.charAt(idx);
			int prev = idx - 1;
			buf[idx] = (char) (a ^ 'A');
			// With an odd length the first character has no partner, so the loop stops here.
			if (prev < 0) {
				break;
			}
			idx -= 2;
			buf[prev] = (char) (encodeStr.charAt(prev) ^ 'b');
		}
		return new String(buf);
	}

	public static String decodeString(Object s) {
		return (String) s;
	}
}
