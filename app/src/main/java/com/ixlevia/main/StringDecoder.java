package com.ixlevia.main;

/** Hidden-string decoder: hands back the string it is given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(Object obj) {
        return (String) obj;
    }

    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
