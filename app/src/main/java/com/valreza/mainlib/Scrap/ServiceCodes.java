package com.valreza.mainlib.Scrap;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class ServiceCodes {
    private ServiceCodes() {
    }

    public static String decodeString(Object value) {
        return (String) value;
    }
}
