package com.valreza.mainlib.recognize;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class RecognizeFragment {
    private RecognizeFragment() {
    }

    public static String decodeText(Object value) {
        return (String) value;
    }
}
