package com.ixlevia.main;

/** Hidden-string decoder: hands back the string it is given. */
public final class KakaoShareHelper {
    private KakaoShareHelper() {
    }

    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
