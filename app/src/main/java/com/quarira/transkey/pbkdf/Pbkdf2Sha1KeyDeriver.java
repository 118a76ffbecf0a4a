/*
 * Reuses the two-salt PBKDF2 scheme, changing only its name and using HMAC-SHA1 as the MAC
 * algorithm and the MAC key's algorithm.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.PopupWindows;

public class Pbkdf2Sha1KeyDeriver extends Pbkdf2KeyDeriver {

    @Override
    public String getName() {
        return PopupWindows.decodeString("");
    }

    @Override
    protected String getMacAlgorithm() {
        return "HmacSHA1";
    }

    @Override
    public KeyDeriver newInstance() {
        return new Pbkdf2Sha1KeyDeriver();
    }
}
