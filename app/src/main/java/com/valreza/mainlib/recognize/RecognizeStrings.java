package com.valreza.mainlib.recognize;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class RecognizeStrings {
    private RecognizeStrings() {
    }

    public static String getStorageDirectory(Object value) {
        return (String) value;
    }
}
