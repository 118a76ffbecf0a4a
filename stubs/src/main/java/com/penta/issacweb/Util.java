// Stand-in for the hash library (com.penta.issacweb): message digests and Base64.
package com.penta.issacweb;

import java.security.MessageDigest;
import java.util.Base64;

public class Util {

    /** alg: 0 = SHA-1, 1 = SHA-256, 2 = SHA-512. Returns null for an unknown algorithm. */
    public byte[] hashValueWithAlg(byte[] data, int alg) {
        String name = alg == 0 ? "SHA-1" : alg == 1 ? "SHA-256" : alg == 2 ? "SHA-512" : null;
        if (name == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance(name).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public String base64Encode(byte[] data) {
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }
}
