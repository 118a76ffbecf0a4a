package com.valreza.mainlib.Scrap;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class ObjectStringDecoder {
    private ObjectStringDecoder() {
    }

    public static String decode(Object value) {
        return (String) value;
    }
}
