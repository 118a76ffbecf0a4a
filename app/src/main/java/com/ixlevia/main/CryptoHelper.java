/*
 * Byte and hex helpers that push a string through a fixed pipeline. splitChunks cuts it into nine
 * 8-character blocks, mixChunks ANDs and ORs the first eight blocks pairwise and XORs the two
 * results, and encodeToBytes hashes that mix to hex text and returns its bytes. The remaining
 * methods reuse xorStrings and hashHex to XOR a string with its own hex digest, or to XOR three
 * strings together before hashing. The only field is the lazily created shared instance.
 */
package com.ixlevia.main;

import com.valreza.mainlib.Scrap.ScrapTask;
import com.valreza.mainlib.rootlayout.QuickMenuManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class CryptoHelper {
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static CryptoHelper getInstance()
    {
        if(instance == null) instance = new CryptoHelper();
        return instance;
    }

    private static CryptoHelper instance ;

    public byte[] xorStrings(String aStr, String bStr) {
        // Xor the bytes of two strings, up to the shorter length
        byte[] aByte = aStr.getBytes();
        // Both strings are encoded with the platform default charset, so lengths here are counted
        // in bytes, not chars.
        byte[] bByte = bStr.getBytes();

        // The result takes the shorter byte count, so XOR of "abc" and "ab" gives 2 bytes: 'a'^'a'
        // = 0 and 'b'^'b' = 0.
        byte[] temp = new byte[aByte.length < bByte.length ? aByte.length : bByte.length];
        byte[] xorByte = temp;

        for (int i = 0; i < aByte.length && i < bByte.length; i++) {
            xorByte[i] = (byte) (aByte[i] ^ bByte[i]);
            Integer.toHexString(aByte[i] & 0xff);
            Integer.toHexString(bByte[i] & 0xff);
            Integer.toHexString(temp[i] & 0xff);
        }

        return xorByte;
    }

    public byte[] andBytes(byte[] aByte, byte[] bByte) {
        int l1 = aByte.length;
        int l2 = bByte.length;

        // Unlike xorStrings, the result takes the longer length, while the loop stops at the
        // shorter input, so trailing bytes stay 0: {0x0F,0xFF} AND {0x3C} gives {0x0C,0x00}.
        byte[] temp = new byte[l1 < l2 ? l2 : l1];
        byte[] andByte = temp;

        for (int i = 0; i < aByte.length && i < bByte.length; i++) {
            andByte[i] = (byte) (aByte[i] & bByte[i]);
        }

        return andByte;
    }

    public byte[] orBytes(byte[] aByte, byte[] bByte) {
        int l1 = aByte.length;
        int l2 = bByte.length;

        // The result is sized to the longer input as in andBytes, so bytes past the shorter input
        // stay 0 instead of copying the longer input: {0x01,0x02} OR {0x10} gives {0x11,0x00}.
        byte[] temp = new byte[l1 < l2 ? l2 : l1];
        byte[] orByte = temp;

        for (int i = 0; i < aByte.length && i < bByte.length; i++) {
            orByte[i] = (byte) (aByte[i] | bByte[i]);
        }

        return orByte;
    }

    public String hashHex(byte[] txt) {
        StringBuffer hexString = null;
        try {
            // The digest algorithm name comes from QuickMenuManager.decodeString; if the platform
            // lacks that algorithm, the exception is printed and hexString stays null.
            MessageDigest md = MessageDigest.getInstance(QuickMenuManager.decodeString(""));
            md.update(txt);

            byte byteData[] = md.digest();

            // convert the byte to hex format
            hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two digits including
                // a leading zero: byte 0x0A becomes 266, then "10a", then "0a".
                hexString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    /**
     * This overload works like the byte[] one but hashes the string's default-charset bytes, and
     * it takes its algorithm name from ScrapTask.decodeText.
     */
    public String hashHex(String txt) {
        StringBuffer hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance(ScrapTask.decodeText((Object) ""));
            md.update(txt.getBytes());

            byte byteData[] = md.digest();

            // convert the byte to hex format
            hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                hexString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    public String[] splitChunks(String paddedStr) {
        String[] split = new String[9];

        int blockSize = 8;

        // paddedStr must hold at least 72 characters, because each of the nine passes takes the
        // first 8 and drops them; a shorter string makes substring throw. Characters past 72 are
        // ignored.
        for (int i = 0; i < split.length; i++) {
            split[i] = paddedStr.substring(0, blockSize);
            paddedStr = paddedStr.substring(blockSize);
        }

        // Prints the nine blocks to standard output on every call.
        System.out.println(Arrays.toString(split));
        return split;
    }

    public byte[] hexToBytes(String hexString) {

        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        // Integer division drops an odd trailing digit, so "0a1" gives {0x0A}; byteValue wraps
        // values above 127, so "ff" becomes -1.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return result;
    }

    public String bytesToHex(byte[] bytes) {
        // Returns null rather than an empty string for null or empty input, in the same way as
        // hexToBytes.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuffer toReturn = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Prefixing "0" and keeping the last two chars pads single digits: 5 becomes "05",
            // while 0xAB stays "ab".
            String b = "0" + Integer.toHexString(bytes[i] & 0xFF);
            toReturn.append(b.substring(b.length() - 2));
        }
        return toReturn.toString();
    }

    public byte[] mixChunks(String[] splits) {
        byte[] andByte = null;
        byte[] andByte1 = null;
        byte[] orByte = null;
        byte[] orByte1 = null;

        // Only indices 0, 2, 4 and 6 do any work, each pairing block i with block i+1. That means
        // blocks 0 to 7 are used and block 8 from splitChunks is ignored, and an array of fewer
        // than 8 elements makes this method throw.
        for (int i = 0; i < splits.length; i++) {
            switch (i) {
                case 0:
                    andByte = andBytes(splits[i].getBytes(), splits[i + 1].getBytes());
                    break;
                case 2:
                    andByte1 = andBytes(splits[i].getBytes(), splits[i + 1].getBytes());
                    break;
                case 4:
                    orByte = orBytes(splits[i].getBytes(), splits[i + 1].getBytes());
                    break;
                case 6:
                    orByte1 = orBytes(splits[i].getBytes(), splits[i + 1].getBytes());
                    break;
            }
        }

        // Builds (b0 AND b1) AND (b2 AND b3) and (b4 OR b5) OR (b6 OR b7); with 8 ASCII characters
        // per block, each side is 8 bytes long.
        byte[] and2 = andBytes(andByte, andByte1);
        byte[] or2 = orBytes(orByte, orByte1);

        // Both arrays are turned back into default-charset strings before the XOR; for ASCII
        // blocks this round trip keeps all 8 bytes.
        byte[] finalB64 = xorStrings(new String(and2), new String(or2));

        return finalB64;
    }

    public byte[] encodeToBytes(String data) {
        // The order is split, then mix, then hash, and the method returns the bytes of the hex
        // text rather than the raw digest.
        String str = hashHex(mixChunks(splitChunks(data)));
        return str.getBytes();
    }

    public byte[] hashXorBytes(String str) {
        String hashHex = hashHex(str);
        // XORs the hex digest text with the input itself, so an input longer than the digest text
        // is cut to the digest's length.
        return xorStrings(hashHex, str);
    }

    public String mixAndHash(String dataChunk, String seedChunk, String signatureChunk) {
        // Seed and signature are XORed first, and that result is rebuilt as a string and XORed
        // with the data, so for ASCII input the output is as long as the shortest of the three.
        byte[] enigmaDataBytes = xorStrings(seedChunk, signatureChunk);
        byte[] xorStringsEnigmaBytes = xorStrings(new String(enigmaDataBytes), dataChunk);
        // Prints the same hash that the next line computes again and returns.
        System.out.println(QuickMenuManager.decodeString("") + CryptoHelper.getInstance().hashHex(xorStringsEnigmaBytes) + "");
        return hashHex(xorStringsEnigmaBytes);
    }
}
