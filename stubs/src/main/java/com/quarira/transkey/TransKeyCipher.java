// Stand-in for the secure keypad SDK's cipher (com.quarira.transkey): keypad input travels as
// hex of AES/CBC/PKCS5 cipher text under a key derived (SHA-256, first 16 bytes) from the app's
// secure key; the plain text exists only while the app decrypts it.
package com.quarira.transkey;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TransKeyCipher {

    /** Extra names of the keypad's result. */
    public static final String EXTRA_CIPHER_DATA = "cipherData";
    public static final String EXTRA_INPUT_LENGTH = "inputLength";

    private static byte[] lastSecureKey = new byte[0];

    private byte[] secureKey = new byte[0];

    public TransKeyCipher(String algorithm) {
    }

    public void setSecureKey(byte[] key) {
        secureKey = key == null ? new byte[0] : key.clone();
        synchronized (TransKeyCipher.class) {
            lastSecureKey = secureKey;
        }
    }

    static synchronized byte[] getLastSecureKey() {
        return lastSecureKey;
    }

    private static Cipher cipher(int mode, byte[] secureKey) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secureKey), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    static String encrypt(byte[] plain, byte[] secureKey) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, secureKey).doFinal(plain);
            StringBuilder sb = new StringBuilder();
            for (byte b : enc) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] decrypt(String hex, byte[] secureKey) throws Exception {
        byte[] enc = new byte[hex.length() / 2];
        for (int i = 0; i < enc.length; i++) {
            enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE, secureKey).doFinal(enc);
    }

    /** Decrypts the keypad's cipher data into out (as much as fits); out keeps zeros after it. */
    public void getDecryptCipherData(String cipherData, byte[] out) {
        try {
            byte[] plain = decrypt(cipherData, secureKey);
            System.arraycopy(plain, 0, out, 0, Math.min(plain.length, out.length));
            Arrays.fill(plain, (byte) 0);
        } catch (Exception e) {
            // wrong key or data: out stays as it is
        }
    }

    /** Decrypts with the secure key last set on a cipher; "" when it can't. */
    public static String decryptSecureData(String cipherData) {
        if (cipherData == null) {
            return "";
        }
        try {
            return new String(decrypt(cipherData, getLastSecureKey()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
