package com.zalravia.auth.crypto;

import com.zalravia.auth.util.UtilHex;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecureOTP {
    private static final String TAG = "SecureOTP";
    private static final boolean DEBUG = true;

    /**
     * The array is indexed by digit count, so more than 8 digits goes out of bounds.
     */
    private final static int[] DIGITS_POWER =
            {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };
    /**
     * Each entry is the digit sum of twice its index, for example 7 gives 14, which gives 5.
     */
    private static final int[] doubleDigits =
            {0, 2, 4, 6, 8, 1, 3, 5, 7, 9};

    // This method uses the JCE to provide the crypto algorithm.
    // HMAC computes a Hashed Message Authentication Code with the
    // crypto hash algorithm as a parameter.
    static public byte[] hmac_sha1(byte[] keyBytes,
                                   byte[] text)
            throws NoSuchAlgorithmException, InvalidKeyException
    {
        Mac hmac;
        try
        {
            hmac = Mac.getInstance("HmacSHA1");
        }
        catch(NoSuchAlgorithmException e)
        {
            // If this name is also unavailable, the exception propagates to the caller.
            hmac = Mac.getInstance("HMAC-SHA-1");
        }
        SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");

        hmac.init(macKey);

        return hmac.doFinal(text);
    }

    /**
     * This method calculates a checksum of a given string of digits.
     *
     * @param num Number to calculate checksum for
     * @param digits Number of significant places in the number
     *
     * @return The checksum of num
     */
    static public int calcChecksum(long num, int digits)
    {
        boolean doubleDigit = true;
        int total = 0;
        // Works from the least significant digit, doubling the first one. For num=12 and digits=2,
        // 2 is doubled to 4 and 1 stays 1, so the total is 5 and the checksum is 5.
        while (0 < digits--)
        {
            int digit = (int)(num % 10);
            num /= 10;
            if (doubleDigit)
            {
                digit = doubleDigits[digit];
            }
            total += digit;
            doubleDigit = !doubleDigit;
        }
        int result = total % 10;
        if (result > 0)
        {
            // This makes total plus checksum a multiple of 10, so a total of 20 gives 0.
            result = 10 - result;
        }
        return result;
    }

    static public String generateHOTP(String secret, long counter,
                                      int digits, boolean addChecksum, int truncationOffset)
            throws NoSuchAlgorithmException, InvalidKeyException
    {
        // Using the counter
        // First 8 bytes are for the movingFactor
        // Compliant with base RFC 4226 (HOTP)
        String result;
        // The checksum adds one digit to the padded length.
        int codeDigits = addChecksum ? (digits + 1) : digits;

        // put counter value into text byte array (big-endian)
        byte[] text = new byte[8];
        // The counter is written big-endian, so counter 1 fills bytes 0..6 with zero and byte 7
        // with 1.
        for (int i = text.length - 1; i >= 0; i--)
        {
            text[i] = (byte) (counter & 0xff);
            counter >>= 8;
        }
        // compute hmac hash
        byte[] hash = hmac_sha1(UtilHex.toHexBytes(secret), text);

        // put selected bytes into result int
        int offset = hash[hash.length - 1] & 0xf;

        // An offset of 0..15 overrides dynamic truncation. A negative value such as -1 keeps the
        // dynamic offset.
        if ((0 <= truncationOffset) &&
                (truncationOffset < (hash.length - 4)))
        {
            offset = truncationOffset;
        }

        // Masking the top bit with 0x7f keeps binary non-negative, so the remainder below is never
        // negative.
        int binary =
                ((hash[offset] & 0x7f) << 24) |
                        ((hash[offset + 1] & 0xff) << 16) |
                        ((hash[offset + 2] & 0xff) << 8) |
                        (hash[offset + 3] & 0xff);

        // For example 1357872921 with 6 digits gives 872921.
        int otp = binary % DIGITS_POWER[digits];
        if (addChecksum)
        {
            otp = (otp * 10) + calcChecksum(otp, digits);
        }
        result = Integer.toString(otp);
        // Left-pads with zeros, so 42 with 6 digits becomes "000042".
        while (result.length() < codeDigits) {
            result = "0" + result;
        }
        return result;
    }

    static public String generateTOTP(String key, long timevalue,
                                      int returnDigits, int period)
            throws NoSuchAlgorithmException, InvalidKeyException
    {
        String result;
        final long T0 = 0;
        // A period of 0 falls back to 30. Because T0 is 0, the counter is timevalue / X, for
        // example 59 / 30 = 1. timevalue and period must use the same unit.
        long X = (period == 0 ? 30 : period);
        long T = (timevalue - T0) / X;

        // -1 selects dynamic truncation with no checksum.
        result = generateHOTP(key, T, returnDigits, false, -1);
        return result;
    }

    static public String generateTOTP2(String key, long timevalue,
                                      int returnDigits, int period)
            throws NoSuchAlgorithmException, InvalidKeyException
    {
        String result;
        final long T0 = 0;
        long X = (period == 0 ? 30 : period);
        long T = (timevalue - T0) / X;

        // put counter value into text byte array (big-endian)
        byte[] text = new byte[8];
        for (int i = text.length - 1; i >= 0; i--)
        {
            text[i] = (byte) (T & 0xff);
            T >>= 8;
        }
        // compute hmac hash, using the raw key string bytes as key
        byte[] hash = hmac_sha1(key.getBytes(), text);

        // put selected bytes into result int
        int offset = hash[hash.length - 1] & 0xf;

        int binary =
                ((hash[offset] & 0x7f) << 24) |
                        ((hash[offset + 1] & 0xff) << 16) |
                        ((hash[offset + 2] & 0xff) << 8) |
                        (hash[offset + 3] & 0xff);

        // Neither a fixed truncation offset nor a checksum is applied here.
        int otp = binary % DIGITS_POWER[returnDigits];

        result = Integer.toString(otp);
        while (result.length() < returnDigits) {
            result = "0" + result;
        }
        return result;
    }
}
