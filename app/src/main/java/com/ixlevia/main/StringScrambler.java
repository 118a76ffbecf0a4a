package com.ixlevia.main;

/** Hidden-string decoder: hands back the string it is given. */
public final class StringScrambler {
    private StringScrambler() {
    }

    public static String unscramble(Object obj) {
        return (String) obj;
    }
}
