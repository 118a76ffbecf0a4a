package com.ixlevia.main;

/** The scrambled-string decoder under the name IdentifyConfirm uses. */
public final class StringScrambler {
    private StringScrambler() {
    }

    public static String unscramble(Object n) {
        return XmlJsonConverter.unscramble(n);
    }
}
