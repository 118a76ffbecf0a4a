package com.valreza.mainlib.Scrap;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class ScrapLayout {
    private ScrapLayout() {
    }

    public static String decodeText(Object value) {
        return (String) value;
    }
}
