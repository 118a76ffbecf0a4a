package com.quarira.transkey;

// Hidden-string decoder of the keypad SDK: hands back what it is given.
public class PopupWindows {
    public static String decodeString(String s) {
        return s;
    }
}
