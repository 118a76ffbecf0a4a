/*
 * Implements a deriver that fills a cipher key and a MAC key in one of three ways: as given, by
 * splitting a fixed-length byte array, or by running PBKDF2 twice on one password with separate
 * cipher and MAC salts. Key sizes, salts and algorithm names come from protected getters, so a
 * subclass such as the SHA-1 variant changes the scheme by overriding them. Each init method
 * creates new Cipher and Mac objects and records the iteration count, where -1 means the keys did
 * not come from a password.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.PopupWindows;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2KeyDeriver extends KeyDeriver {
    /**
     * Holds -1 until initFromPassword succeeds; getIterations returns it unchanged.
     */
    private int iterations = -1;

    public KeyDeriver newInstance() {
        return new Pbkdf2KeyDeriver();
    }

    public void initFromKeys(SecretKeySpec cipher, SecretKeySpec mac)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        // The caller's keys are used as given, with no check of length or algorithm, and
        // iterations goes back to -1 because no password was involved.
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
        // keyBytes must be exactly getKeyMaterialLength() bytes, 32 + 32 = 64 with the default
        // sizes; any other length throws before a field changes.
        if (keyBytes.length != cipherKeyLen + macKeyLen)
            throw new InvalidKeySpecException(PBKDF.unmaskString(""));
        this.cipher = Cipher.getInstance(getCipherTransformation());
        this.cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLen, getCipherKeyAlgorithm());
        this.mac = Mac.getInstance(getMacAlgorithm());
        // The MAC key starts where the cipher key ends, at byte 32 with the default sizes.
        this.macKey = new SecretKeySpec(keyBytes, cipherKeyLen, macKeyLen, getMacAlgorithm());
        this.iterations = -1;
    }

    public void initFromPassword(String password, int iterations)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException {
        this.cipher = Cipher.getInstance(getCipherTransformation());
        // The cipher key and the MAC key come from two separate PBKDF2 runs, each with its own
        // salt, so the cost of the iteration count is paid twice.
        this.cipherKey = deriveKey(getPrfAlgorithm(), getCipherKeyAlgorithm(), password,
                getCipherSalt(), iterations, getCipherKeyBits());
        this.mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = deriveKey(getPrfAlgorithm(), getMacAlgorithm(), password, getMacSalt(), iterations,
                getMacKeyBits());
        // Stores the count as passed, for example 10, not the 1024 rounds it expands to.
        this.iterations = iterations;
    }

    public int getKeyMaterialLength() {
        // Gives 64 bytes with the default 256-bit sizes, the exact length initFromBytes accepts.
        return (getCipherKeyBits() + getMacKeyBits()) / 8;
    }

    public int getIterations() {
        return iterations;
    }

    protected int getMacKeyBits() {
        return 256;
    }

    protected int getCipherKeyBits() {
        return 256;
    }

    protected byte[] getCipherSalt() {
        return new byte[] {  };
    }

    protected byte[] getMacSalt() {
        return new byte[] {  };
    }

    protected String getPrfAlgorithm() {
        return "";
    }

    protected String getMacAlgorithm() {
        return "";
    }

    protected String getCipherKeyAlgorithm() {
        return PBKDF.unmaskString("");
    }

    protected String getCipherTransformation() {
        return PBKDF.unmaskString("");
    }

    // Iteration values below 32 are taken as a power of two; 32..63 are rejected.
    private static SecretKeySpec deriveKey(String prf, String keyAlgorithm, String password,
            byte[] salt, int iterations, int keyBits)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException,
            GeneralSecurityException {
        // An empty password is refused before any hashing.
        if (password.length() == 0)
            throw new IllegalArgumentException(PopupWindows.decodeString(""));
        // Worked cases: 10 becomes 1 << 10 = 1024 PBKDF2 rounds, 1000 is used as 1000 rounds, and
        // 0 or any negative value throws.
        if (iterations < 1 || (iterations >= 32 && iterations < 64)) {
            throw new IllegalArgumentException(PBKDF.unmaskString(""));
        }
        // The password is encoded with a charset name from decodeString, which is why
        // UnsupportedEncodingException is declared, and the keyBits / 8 derived bytes become a key
        // for keyAlgorithm.
        return new SecretKeySpec(PBKDF.pbkdf2(prf, password.getBytes(PopupWindows.decodeString("")),
                salt, (iterations < 64) ? 1 << iterations : iterations, keyBits / 8),
                keyAlgorithm);
    }

    public String getName() {
        return PopupWindows.decodeString("");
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
}
