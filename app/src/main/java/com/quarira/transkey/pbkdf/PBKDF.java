/*
 * Implements PBKDF2. An HMAC keyed with the password runs over the salt plus a 4-byte block
 * counter, then over its own output for each further iteration, and XOR-folds every output into a
 * block that is copied into the derived key. The overload that takes a string builds and keys the
 * Mac from an algorithm name. unmaskString undoes an alternating two-value XOR on a string, and
 * the derivers use it for names and messages.
 */
package com.quarira.transkey.pbkdf;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PBKDF {
    public static void pbkdf2(Mac hmac, byte[] salt, int iterations, byte[] derivedKey, int dkLen)
            throws GeneralSecurityException {
        int hLen = hmac.getMacLength();
        if (dkLen > (((Math.pow(2, 32)) - 1) * hLen)) {
            throw new GeneralSecurityException(PBKDF.unmaskString(""));
        }
        byte[] U = new byte[hLen];
        byte[] T = new byte[hLen];
        byte[] block1 = new byte[salt.length + 4];
        // l counts the hLen-byte blocks and r is the number of bytes taken from the last one; for
        // dkLen 64 and a 20-byte HMAC-SHA1, l = 4 and r = 64 - 3 * 20 = 4.
        int l = (int)Math.ceil(dkLen / (double)hLen);
        int r = dkLen - (l - 1) * hLen;
        System.arraycopy(salt, 0, block1, 0, salt.length);
        for (int i = 1; i <= l; i++) {
            // Block index i is written big-endian after the salt, so block 1 ends in 00 00 00 01;
            // the salt prefix itself is copied only once, above.
            block1[salt.length] = (byte)((i >> 24) & 0xff);
            block1[salt.length + 1] = (byte)((i >> 16) & 0xff);
            block1[salt.length + 2] = (byte)((i >> 8) & 0xff);
            block1[salt.length + 3] = (byte)(i & 0xff);
            hmac.update(block1);
            // doFinal also resets the Mac while keeping its key, so each update starts a new HMAC.
            hmac.doFinal(U, 0);
            System.arraycopy(U, 0, T, 0, hLen);
            // With iterations of 1 or less this loop is skipped and T is just the first HMAC.
            for (int j = 1; j < iterations; j++) {
                hmac.update(U);
                hmac.doFinal(U, 0);
                for (int jj = 0; jj < hLen; jj++) {
                    T[jj] ^= U[jj];
                }
            }
            // Only the final block is cut short, to r bytes, so derivedKey must hold at least
            // dkLen bytes.
            System.arraycopy(T, 0, derivedKey, (i - 1) * hLen, (i == l ? r : hLen));
        }
    }

    public static byte[] pbkdf2(String prf, byte[] P, byte[] S, int c, int dkLen)
            throws GeneralSecurityException {
        Mac hmac = Mac.getInstance(prf);
        // The same byte array P keys the HMAC for every round; only the message changes.
        hmac.init(new SecretKeySpec(P, prf));
        byte[] DK = new byte[dkLen];
        pbkdf2(hmac, S, c, DK, dkLen);
        return DK;
    }

    public static String unmaskString(String s) {
        int len = s.length();
        char[] cc = new char[len];
        --len;
        while (len >= 0) {
            // Works from the last character back, XORing it with 0x1a, the one before with 0x6d,
            // and so on; in a 3-character string, indexes 2 and 0 use 0x1a and index 1 uses 0x6d.
            cc[len] = (char) ((int)s.charAt(len) ^ 0x1a);
            --len;
            if (len >= 0) {
                cc[len] = (char) ((int)s.charAt(len) ^ 0x6d);
                --len;
            }
        }
        return new String(cc);
    }
}
