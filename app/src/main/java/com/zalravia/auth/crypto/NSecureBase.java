/*
 * Contract for signers that create key pairs, export public keys, and sign and verify bytes.
 */
package com.zalravia.auth.crypto;

import java.security.KeyPair;
import java.security.PublicKey;

public interface NSecureBase{
    public KeyPair generateKey(String sAlias);
    public byte[] getPublicKey(KeyPair kp);

    public byte[] sign(KeyPair kp, byte[] hash);
    public boolean verify(PublicKey pk, byte[] hash, byte[] sign);
}
