// Stand-in for the certificate SDK's helpers (com.lumensoft.ks): the certificate password rule,
// at least 10 characters with letters, digits and special characters.
package com.lumensoft.ks;

import com.signkorea.securedata.ProtectedData;

public class KSUtil {

    public static boolean isStrongPassword(ProtectedData pwd) throws KSException {
        if (pwd == null) {
            throw new KSException(KSException.BAD_DATA);
        }
        char[] chars = pwd.getChars();
        boolean letter = false, digit = false, special = false;
        for (char c : chars) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else if (c > ' ' && c < 127) {
                special = true;
            }
        }
        boolean strong = chars.length >= 10 && letter && digit && special;
        java.util.Arrays.fill(chars, '\0');
        return strong;
    }
}
