package com.pririra.util;

/** String helpers of the SDK. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The number in the text, or -1 where there is none. */
    public static int getParseIntValue(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean getParseBooleanValue(String s) {
        return s != null && Boolean.parseBoolean(s.trim());
    }
}
