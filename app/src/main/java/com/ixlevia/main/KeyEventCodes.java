package com.ixlevia.main;

/**
 * Key event code constants and helpers for grouping codes into ranges.
 */
public class KeyEventCodes {
    private static final int PRIVATE_CODE_256 = 0x0100;

    private static final int PRIVATE_CODE_512 = 0x0200;

    private static final int PRIVATE_CODE_1000_A = 0x03E8;

    private static final int PRIVATE_CODE_1000_B = 0x03E8;

    public static final int CODE_0 = 0;

    public static final int CODE_257 = PRIVATE_CODE_256 + 1;

    public static final int CODE_258 = PRIVATE_CODE_256 + 2;

    public static final int CODE_259 = PRIVATE_CODE_256 + 3;

    public static final int CODE_513 = PRIVATE_CODE_512 + 1;

    public static final int CODE_514 = PRIVATE_CODE_512 + 2;

    public static final int CODE_1279 = 1279;

    /** Start of the first code range (4096 to 5095). */
    public static final int CODE_4096 = 4096;

    /** Start of the second code range (5096 to 6095). */
    public static final int CODE_5096_A = 5096;

    public static final int CODE_5096_B = CODE_5096_A;

    /** End (exclusive) of the second code range. */
    public static final int CODE_6096 = 6096;


    /**
     * Calculates the offset of a code within its range.
     *
     * @param after A key event code.
     * @return The offset within the range, or 0 if the code is in neither range.
     */
    public static int codeOffset(int after) {
        int offset = 0;

        if (4096 <= after && after < 5096) {
            offset = after - 4096 - 1;
        } else if (5096 <= after && after < 6096) {
            offset = after - 5096 - 1;
        }

        return offset;
    }

    /**
     * Normalizes the code based on ranges, grouping key event codes into defined categories.
     *
     * @param drawerCode The original code.
     * @return 4096 or 5096 for the two ranges, 0 for codes up to 256, otherwise the original code.
     */
    public static int normalizeCode(int drawerCode) {
        int base = 0;

        if (4096 <= drawerCode && drawerCode < 5096) {
            base = 4096;
        } else if (5096 <= drawerCode && drawerCode < 6096) {
            base = 5096;
        } else if (drawerCode <= PRIVATE_CODE_256) {
            base = 0;
        } else {
            // If it's not in the defined ranges, return the original code
            return drawerCode;
        }

        return base;
    }

    /**
     * Adds two integer values.
     *
     * @param before The first integer value.
     * @param plus The second integer value to add.
     * @return The sum of the two values.
     */
    public static int add(int before, int plus) {
        return before + plus;
    }

    /**
     * Decodes a string by applying bitwise XOR operations to its characters.
     *
     * @param text The string to be decoded.
     * @return The decoded string.
     */
    public static String decodeString(Object text) {
        String input = (String) text;
        char[] data = new char[input.length()];

        // Walk backwards in pairs: the later character is XORed with 0x1, the earlier one with 0x12.
        int i = input.length() - 1;
        while (i >= 0) {
            data[i] = (char) (input.charAt(i) ^ 0x1);
            int j = i - 1;
            if (j < 0) break;
            i -= 2;
            data[j] = (char) (input.charAt(j) ^ 0x12);
        }

        return new String(data);
    }

    /** The same decoder under the name CloudNPKIPhone calls. */
    public static String decode(Object text) {
        return decodeString(text);
    }

    /**
     * Checks if a key event code is in the first range (4096 to 5095).
     *
     * @param code The key event code to check.
     * @return {@code true} if the code is in that range, {@code false} otherwise.
     */
    public static boolean isKeyboardCode(int code) {
        return code >= 4096 && code < 5096;
    }
}
