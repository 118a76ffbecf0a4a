package com.valreza.mainlib.recognize;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class RecognizeStringUtil {
    private RecognizeStringUtil() {
    }

    public static String decryptString(Object value) {
        return (String) value;
    }
}
