// Stand-in for the certificate SDK's helpers (com.lumensoft.ks): the certificate password rule,
// at least 10 characters with letters, digits and special characters.
package com.lumensoft.ks;

public class KSUtil {

    public static boolean isStrongPassword(String pwd) {
        if (pwd == null || pwd.length() < 10) {
            return false;
        }
        boolean letter = false, digit = false, special = false;
        for (char c : pwd.toCharArray()) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else if (c > ' ' && c < 127) {
                special = true;
            }
        }
        return letter && digit && special;
    }
}
