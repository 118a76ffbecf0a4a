package com.valreza.corelib.security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library that MVEncData's static block loads (it can't be had),
 * registered for every Robolectric run in robolectric.properties: Robolectric skips that
 * System.loadLibrary; the SEED encryption itself is Java (org.kisa.seed.SEEDCBC).
 */
@Implements(MVEncData.class)
public class ShadowMVEncData {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
