// Stand-in for the certificate SDK's protected secret (com.signkorea.securedata): holds a
// password in a byte array that can be wiped.
package com.signkorea.securedata;

import java.util.Arrays;

public class ProtectedData {

    protected byte[] data;

    public ProtectedData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] getBytes() {
        return data.clone();
    }

    public char[] getChars() {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            chars[i] = (char) (data[i] & 0xff);
        }
        return chars;
    }

    public void clear() {
        Arrays.fill(data, (byte) 0);
    }
}
