package com.valreza.mainlib.Scrap;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(Object value) {
        return (String) value;
    }

    public static String decodeText(Object value) {
        return (String) value;
    }
}
