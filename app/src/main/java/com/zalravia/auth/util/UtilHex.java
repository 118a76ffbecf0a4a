/*
 * Converts between byte arrays and lowercase hex strings.
 */
package com.zalravia.auth.util;

import java.math.BigInteger;

public class UtilHex {

    public static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
            // 0x0a gives 10a, then 0a.
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        String returnString = sb.toString();
        return returnString.length() % 2 != 0 ? "0" + returnString : returnString;
    }

    public static byte[] toHexBytes(String s) {

        // The 10 prefix keeps leading zero bytes: 00ff becomes 1000ff, bytes 10 00 ff, result 00
        // ff; an empty string yields an empty array.
        byte[] bigIntegerBytes = new BigInteger("10" + s, 16).toByteArray();
        final int length = bigIntegerBytes.length - 1;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = bigIntegerBytes[i + 1];
        }

        return result;
    }

}
