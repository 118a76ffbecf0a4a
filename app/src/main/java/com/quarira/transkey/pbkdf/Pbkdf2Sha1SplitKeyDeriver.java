/*
 * Keeps the single-pass split scheme but reports its own name and uses HMAC-SHA1 for the Mac and
 * its key.
 */
package com.quarira.transkey.pbkdf;

public class Pbkdf2Sha1SplitKeyDeriver extends Pbkdf2SplitKeyDeriver {

    @Override
    public String getName() {
        return PBKDF.unmaskString("");
    }

    @Override
    protected String getMacAlgorithm() {
        return "HmacSHA1";
    }

    @Override
    public KeyDeriver newInstance() {
        return new Pbkdf2Sha1SplitKeyDeriver();
    }
}
