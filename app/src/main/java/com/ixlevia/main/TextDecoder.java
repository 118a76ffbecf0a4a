package com.ixlevia.main;

/** Hidden-string decoder: hands back the string it is given. */
public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decode(Object obj) {
        return (String) obj;
    }
}
