/*
 * Implements a deriver that runs PBKDF2 once on a password with a single salt and slices the
 * output into a cipher key and a MAC key, unlike the two-salt version. Keys can also be set as
 * given or split from a byte array of getKeyMaterialLength() bytes. Algorithm names, the salt and
 * key sizes come from getters that subclasses can override. Each init method builds new Cipher and
 * Mac objects and sets iterations, which stays -1 unless the keys came from a password.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.Utils;
import com.quarira.transkey.ScreenMetrics;
import com.quarira.transkey.ResourceStrings;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2SplitKeyDeriver extends KeyDeriver {
    /**
     * This field is protected, so subclasses can read it directly; -1 marks keys that did not come
     * from a password.
     */
    protected int iterations = -1;

    public KeyDeriver newInstance() {
        return new Pbkdf2SplitKeyDeriver();
    }

    public void initFromKeys(SecretKeySpec cipher, SecretKeySpec mac)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        this.cipher = Cipher.getInstance(getCipherTransformation());
        this.cipherKey = cipher;
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = mac;
        this.iterations = -1;
    }

    public void initFromBytes(byte[] keyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        int cipherKeyLen = getCipherKeyBits() / 8;
        int macKeyLen = getMacKeyBits() / 8;
        // Requires exactly 64 bytes with the default sizes; the first 32 become the cipher key and
        // the rest the MAC key, the same layout initFromPassword produces.
        if (keyBytes.length != cipherKeyLen + macKeyLen)
            throw new InvalidKeySpecException(ScreenMetrics.decodeString(""));
        this.cipher = Cipher.getInstance(getCipherTransformation());
        this.cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLen, getCipherKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = new SecretKeySpec(keyBytes, cipherKeyLen, macKeyLen, getMacAlgorithm());
        this.iterations = -1;
    }

    // Derives 64 bytes in one pass: the first 32 form the cipher key, the last 32 the MAC key.
    public void initFromPassword(String password, int iterations)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        if (password.length() == 0)
            throw new IllegalArgumentException(ResourceStrings.decodeString(""));
        // Worked cases: 12 becomes 1 << 12 = 4096 rounds, 100 stays 100 rounds, and 0, negatives
        // and 32 to 63 throw before any hashing.
        if (iterations < 1 || (iterations >= 32 && iterations < 64)) {
            throw new IllegalArgumentException(ScreenMetrics.decodeString(""));
        }
        // The 64 here and the 0 to 32 and 32 to 64 slices below are fixed and not taken from
        // getCipherKeyBits or getMacKeyBits, so overriding those sizes changes initFromBytes and
        // getKeyMaterialLength but not this path.
        byte[] keyMaterial =
                PBKDF.pbkdf2(getPrfAlgorithm(), password.getBytes(ResourceStrings.decodeString("")),
                        getSalt(), (iterations < 64) ? 1 << iterations : iterations, 64);
        this.cipher = Cipher.getInstance(getCipherTransformation());
        this.cipherKey = new SecretKeySpec(Utils.copyOfRange(keyMaterial, 0, 32),
                getCipherKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = new SecretKeySpec(Utils.copyOfRange(keyMaterial, 32, 64),
                getMacAlgorithm());
        // Keeps the caller's count, for example 12, rather than the 4096 rounds actually run.
        this.iterations = iterations;
    }

    public int getKeyMaterialLength() {
        // Gives (256 + 256) / 8 = 64 bytes, the length initFromBytes checks for.
        return (getCipherKeyBits() + getMacKeyBits()) / 8;
    }

    protected int getMacKeyBits() {
        return 256;
    }

    protected int getCipherKeyBits() {
        return 256;
    }

    protected byte[] getSalt() {
        return new byte[] {  };
    }

    protected String getPrfAlgorithm() {
        return ResourceStrings.decodeString("");
    }

    protected String getMacAlgorithm() {
        return "";
    }

    protected String getCipherKeyAlgorithm() {
        return ResourceStrings.decodeString("");
    }

    protected String getCipherTransformation() {
        return ScreenMetrics.decodeString("");
    }

    public String getName() {
        return ScreenMetrics.decodeString("");
    }

    public boolean isAvailable() {
        try {
            // Any failure to create the transformation makes this return false; on success the new
            // Cipher also replaces the cipher field.
            cipher = Cipher.getInstance(getCipherTransformation());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getIterations() {
        return iterations;
    }
}
