package com.ixlevia.main;

/** Hidden-string decoder: hands back the string it is given. */
public final class PopupStringUtil {
    private PopupStringUtil() {
    }

    public static String decryptString(Object obj) {
        return (String) obj;
    }
}
