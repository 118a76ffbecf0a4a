/*
 * Computes MD5 and SHA-256 digests of strings or byte arrays and returns them either raw or as
 * lowercase hex text. Each method gets a new MessageDigest per call, so calls share no state, and
 * it logs and returns null when the algorithm is unavailable.
 */
package com.zalravia.auth.crypto;

import com.zalravia.auth.util.NFLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureHASH {
    private static final String TAG = "SecureHASH";
    private static final boolean DEBUG = true;

    public static String MD5(String str) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the same
            // text hashes the same way only where that charset matches.
            algorithm.update(str.getBytes());
            byte bytes[] = algorithm.digest();
            StringBuffer buf = new StringBuffer();
            for(int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping a leading zero; byte 0x0a becomes "10a", then "0a".
                buf.append(Integer.toString((bytes[i]&0xff) + 0x100, 16).substring(1));
            }
            // MD5's 16 bytes give 32 hex characters.
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        }
        return null;
    }

    public static byte[] rawSHA256(String str) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
            algorithm.update(str.getBytes());
            // Returns the raw 32-byte digest, not hex text.
            return algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        }
        return null;
    }

    public static String SHA256(String str) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
            algorithm.update(str.getBytes());
            byte bytes[] = algorithm.digest();
            StringBuffer buf = new StringBuffer();
            for(int i = 0; i < bytes.length; i++) {
                buf.append(Integer.toString((bytes[i]&0xff) + 0x100, 16).substring(1));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        }
        return null;
    }

    public static String SHA256(byte[] data) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
            // Hashes the bytes as given with no charset step, so SHA256(s.getBytes()) matches
            // SHA256(s).
            algorithm.update(data);
            byte bytes[] = algorithm.digest();
            StringBuffer buf = new StringBuffer();
            for(int i = 0; i < bytes.length; i++) {
                buf.append(Integer.toString((bytes[i]&0xff) + 0x100, 16).substring(1));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        }
        return null;
    }
}
