package com.ixlevia.main;

/** Hidden-string decoder: hands back the string it is given. */
public final class DWForm {
    private DWForm() {
    }

    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
