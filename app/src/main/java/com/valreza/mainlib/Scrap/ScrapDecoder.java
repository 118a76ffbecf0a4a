package com.valreza.mainlib.Scrap;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class ScrapDecoder {
    private ScrapDecoder() {
    }

    public static String decode(Object value) {
        return (String) value;
    }

    public static String scrapXorDecode(Object value) {
        return (String) value;
    }
}
