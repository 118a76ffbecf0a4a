package com.valreza.mainlib.rootlayout;

/** Hidden-string decoder: hands back the string it is given. */
public final class RootLayoutStrings {
    private RootLayoutStrings() {
    }

    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
