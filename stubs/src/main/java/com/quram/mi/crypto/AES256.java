// Stand-in for the ID-card OCR SDK's personal-data cipher (com.quram.mi, vendor SDK): the raw key
// is the SHA-256 of the seed; the number fields of a result are AES-encrypted (ECB, or CBC with a
// leading 16-byte IV) and decrypted in place.
package com.quram.mi.crypto;

import com.quram.mi.creditcard.DetectionInfo;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES256 {
    private AES256() {
    }

    public static byte[] getRawKey(byte[] seed) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(seed);
    }

    public static byte[] encrypt(byte[] data, byte[] key, boolean withIv) throws Exception {
        if (!withIv) {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        }
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = c.doFinal(data);
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key, boolean withIv) throws Exception {
        if (!withIv) {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return c.doFinal(data, 16, data.length - 16);
    }

    /** Decrypts the number fields of a scan result in place; a field that fails is wiped. */
    public static void decryptPersonalInfo(DetectionInfo info, byte[] key, boolean withIv) {
        if (info == null || key == null) {
            return;
        }
        info.rrn_back = decryptOrNull(info.rrn_back, key, withIv);
        info.issue_date = decryptOrNull(info.issue_date, key, withIv);
        info.licns_no = decryptOrNull(info.licns_no, key, withIv);
    }

    private static byte[] decryptOrNull(byte[] data, byte[] key, boolean withIv) {
        if (data == null) {
            return null;
        }
        try {
            return decrypt(data, key, withIv);
        } catch (Exception e) {
            return null;
        }
    }
}
