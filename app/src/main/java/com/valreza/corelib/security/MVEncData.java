/*
 * Holds one value as SEED-CBC ciphertext in a byte stream. setData and setDataCharset encode text
 * to bytes and encrypt it into the stream; getData decrypts it back into a String; setEncData and
 * getEncData move raw ciphertext in and out. Both directions use the static default key and IV
 * unless useUserKey is set, which the boolean constructor and setUserKey do. Each setter resets
 * the stream first, so only the latest value is kept. The native library loads when the class
 * initializes.
 */
package com.valreza.corelib.security;

import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

import org.kisa.seed.SEEDCBC;

public class MVEncData {
    /**
     * Holds only ciphertext, never plaintext.
     */
    ByteArrayOutputStream dataStream = null;

    /**
     * Sixteen bytes each from the no-argument constructor and 32 from the boolean one; setUserKey
     * copies into these arrays, so a longer key or IV throws.
     */
    byte[] key = null;
    byte[] iv = null;

    /**
     * Both encrypt and decrypt read this to choose between the instance arrays and the static
     * defaults.
     */
    boolean useUserKey = false;

    // 기본키와 IV
    final static byte[] defaultKey = {};
    final static byte[] defaultIv = {};

    static {
        System.loadLibrary(InterestFieldCategory.unscrambleString(""));
    }

    public MVEncData() {
        dataStream = new ByteArrayOutputStream(0);
        key = new byte[16];
        iv = new byte[16];
        useUserKey = false;
    }

    public MVEncData(boolean encrypt) {
        dataStream = new ByteArrayOutputStream(0);
        // Sizes key and IV at 32 bytes and selects them over the defaults for later encryption.
        key = new byte[32];
        iv = new byte[32];
        useUserKey = true;
    }

    public void setData(String strValue) {
        // Null or empty input leaves the stream empty, so getData then returns "".
        if (strValue == null || strValue.length() == 0) {
            dataStream.reset();
            return;
        }
        dataStream.reset();

        CharsetEncoder encoder = Charset.forName("").newEncoder();

        boolean notAvail = true;

        ByteBuffer buf = null;
        try {
            buf = encoder.encode(CharBuffer.wrap(strValue));
        } catch (CharacterCodingException e) {
            // Text that cannot be encoded skips encryption, leaving the stream empty after the
            // reset above.
            notAvail = false;
        }

        byte[] pbyUTF16 = null;
        if (notAvail) {
            int nLen = buf.remaining();
            pbyUTF16 = new byte[nLen];
            buf.get(pbyUTF16);
            byte[] pbyPlain = new byte[nLen];
            System.arraycopy(pbyUTF16, 0, pbyPlain, 0, nLen);

            encrypt(pbyPlain);
        }
    }

    public void setDataCharset(String strValue, String charSet) {
        if (strValue == null || strValue.length() == 0) {
            dataStream.reset();
            return;
        }
        dataStream.reset();

        // An unknown or unsupported charset name throws here, after the stream has already been
        // reset.
        CharsetEncoder encoder = Charset.forName(charSet).newEncoder();

        boolean notAvail = true;

        ByteBuffer buf = null;
        try {
            buf = encoder.encode(CharBuffer.wrap(strValue));
        } catch (CharacterCodingException e) {
            notAvail = false;
        }

        byte[] pbyUTF16 = null;
        if (notAvail) {
            int nLen = buf.remaining();
            pbyUTF16 = new byte[nLen];
            buf.get(pbyUTF16);
            byte[] pbyPlain = new byte[nLen];
            System.arraycopy(pbyUTF16, 0, pbyPlain, 0, nLen);

            encrypt(pbyPlain);
        }
    }

    private void encrypt(byte[] pbyPlainText) {
        byte[] pbyKey = null;
        byte[] pbyIV = null;

        if (useUserKey) {
            pbyKey = key;
            pbyIV = iv;
        } else {
            pbyKey = defaultKey;
            pbyIV = defaultIv;
        }

        SEEDCBC seedcbc = new SEEDCBC();
        // Leaves one extra 16-byte block of room beyond the plaintext.
        byte[] pbyEncData = new byte[pbyPlainText.length + 16];

        int nEncLen = seedcbc.CBC_ENCRYPT(pbyKey, pbyIV, pbyPlainText, 0, pbyPlainText.length, pbyEncData, 0);
        // A non-positive result writes nothing, so a failed encryption leaves the stream empty.
        if (nEncLen > 0) {
            dataStream.write(pbyEncData, 0, nEncLen);
        }
    }

    public String getData() {
        if (dataStream.size() == 0) {
            return "";
        } else {
            return decrypt("");
        }
    }

    /**
     * An empty charSet makes decrypt fall back to the platform default charset.
     */
    public String getData(String charSet) {
        if (dataStream.size() == 0) {
            return "";
        } else {
            return decrypt(charSet);
        }
    }

    private String decrypt(String charSet) {
        byte[] pbyKey = null;
        byte[] pbyIV = null;

        if (useUserKey) {
            pbyKey = key;
            pbyIV = iv;
        } else {
            pbyKey = defaultKey;
            pbyIV = defaultIv;
        }

        SEEDCBC seedcbc = new SEEDCBC();
        byte[] pbyPlain = null;
        try {
            byte[] pbyEncData = new byte[dataStream.size()];
            // Output gets 16 bytes of slack over the ciphertext length; only nPlainLen of them are
            // kept below.
            pbyPlain = new byte[dataStream.size() + 16];
            System.arraycopy(dataStream.toByteArray(), 0, pbyEncData, 0, dataStream.size());

            int nPlainLen = seedcbc.CBC_DECRYPT(pbyKey, pbyIV, pbyEncData, 0, dataStream.size(), pbyPlain, 0);
            if (nPlainLen > 0) {
                byte[] pbyData = new byte[nPlainLen];
                System.arraycopy(pbyPlain, 0, pbyData, 0, nPlainLen);
                if( charSet.length() > 0 ) {
                    try {
                        return new String(pbyData,charSet);
                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset name yields "" rather than an exception.
                        return "";
                    }
                } else {
                    return new String(pbyData);
                }
            } else {
                return "";
            }
        } catch (OutOfMemoryError oom) {
            // Running out of memory while allocating the buffers also yields "".
            return "";
        }
    }

    public void setEncData(String strEncData) {
        dataStream.reset();

        dataStream.write(strEncData.getBytes(), 0, strEncData.length());
    }

    public void setEncData(byte[] pbyEncData) {
        dataStream.reset();
        // A null array just clears the stored value.
        if( pbyEncData != null ) {
            dataStream.write(pbyEncData, 0, pbyEncData.length);
        }
    }

    public byte[] getEncData() {
        // toByteArray returns a fresh copy, so callers cannot alter the stored ciphertext.
        return dataStream.toByteArray();
    }

    public void setUserKey(byte[] k, byte[] iv) {
        // Zero-filling first means a shorter key leaves no bytes from the previous one; for
        // example, a 16-byte key in the 32-byte array leaves bytes 16 to 31 cleared.
        Arrays.fill(key, (byte) 0);
        Arrays.fill(this.iv, (byte) 0);
        System.arraycopy(k, 0, key, 0, k.length);
        System.arraycopy(iv, 0, this.iv, 0, iv.length);
        useUserKey = true;
    }

}
