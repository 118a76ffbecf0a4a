// Stand-in for the certificate SDK's Base64 codec (com.lumensoft.ks).
package com.lumensoft.ks;

import java.util.Base64;

public class KSBase64 {

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
