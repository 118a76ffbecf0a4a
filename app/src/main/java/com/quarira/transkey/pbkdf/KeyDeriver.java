/*
 * Defines the common shape of a key scheme. Subclasses fill the four protected fields from ready
 * keys, from a byte array or from a password with an iteration count, and report a name,
 * availability, key-material length and iteration count. newInstance gives a fresh object of the
 * same scheme, so one object can produce independent derivers.
 */
package com.quarira.transkey.pbkdf;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An abstract key derivation method and cipher. Each scheme shares the same initialization
 * method signatures.
 */
public abstract class KeyDeriver {
    /**
     * The init methods of the subclasses here set these four fields together, and all stay null
     * until one init call has run.
     */
    protected SecretKeySpec macKey;
    protected Cipher cipher;
    protected SecretKeySpec cipherKey;
    protected Mac mac;

    public abstract KeyDeriver newInstance();

    public abstract void initFromKeys(SecretKeySpec cipher, SecretKeySpec mac)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;

    public abstract void initFromBytes(byte[] keybytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;

    public abstract void initFromPassword(String password, int iterations)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;

    public abstract int getKeyMaterialLength();

    public abstract String getName();

    public abstract boolean isAvailable();

    public abstract int getIterations();
}
