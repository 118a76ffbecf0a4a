/*
 * Builds LinearLayout.LayoutParams with an optional weight and margins, the shorter overloads
 * filling the missing margins with zero; two static string helpers sit alongside.
 */
package com.valreza.corelib.util;

import android.widget.LinearLayout;

public class LayoutUtil {

    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height, float weight) {
        return getLinearLayoutParams(width, height, weight, 0, 0);
    }

    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height, float weight, int leftMargin, int topMargin) {
        return getLinearLayoutParams(width, height, weight, leftMargin, topMargin, 0, 0);
    }

    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams result;
        // -1 is the sentinel for no weight: weight -1 uses the two-argument constructor, while
        // weight 0 or 2.5 uses the weighted one.
        if (weight != -1) {
            result = new LinearLayout.LayoutParams(width, height, weight);
        } else {
            result = new LinearLayout.LayoutParams(width, height);
        }

        result.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return result;
    }

	// Undoes an XOR mask applied alternately with two keys, starting from the last character.
	public static String decodeXorString(Object obj) {
		String inputString = (String) obj;
		int difference = 0x5e;
		char[] outputString = new char[inputString.length()];
		// Indices run downward: index length-1 is XORed with 0x5e, length-2 with 0x68, and so on;
		// for an odd length the break stops right after index 0.
		for (int i = outputString.length-1; i >= 0; ) {
			outputString[i] = (char) (inputString.charAt(i--) ^ difference);
			if(i<0){
				break;
			}
			outputString[i] = (char) (inputString.charAt(i--) ^ 0x68);
		}
		return new String(outputString); 
    }	

	public static String decodeString(Object s) {
		// A non-String argument throws ClassCastException.
		return (String) s;
	}
}
