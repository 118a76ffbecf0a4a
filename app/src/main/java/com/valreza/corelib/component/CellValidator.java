/*
 * Holds a caption, a hint and a text view as public fields, and offers a static routine that
 * restores a string by XOR-ing its characters with two alternating keys.
 */
package com.valreza.corelib.component;

import android.widget.TextView;

@SuppressWarnings("ALL")
public class CellValidator {
    public String caption;
    public String hint;
    public TextView textView;

    public static String decodeString(Object input) {
        String enc = (String) input;
        char[] chars = new char[enc.length()];
        // Walks backwards from the last character. The last character and every second one before
        // it use 34, and the others use 123, so a one-character input gets only 34.
        for (int i = chars.length-1; i >= 0; i--) {
            chars[i] = (char)(enc.charAt(i) ^ (byte) 34);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char)(enc.charAt(i) ^ (byte) 123);
        }
        return new String(chars);
    }
}
