package com.pririra.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 of the SDK's payloads and stored values. The key is the text's bytes in 32 bytes
 * (zero-filled), the IV likewise in 16; the result is Base64 (URL-safe when asked).
 */
public final class AES256Cipher {
    private AES256Cipher() {
    }

    private static byte[] fit(String s, int len, Charset cs) {
        byte[] out = new byte[len];
        if (s != null) {
            byte[] b = s.getBytes(cs);
            System.arraycopy(b, 0, out, 0, Math.min(b.length, len));
        }
        return out;
    }

    private static Charset charset(String name) {
        try {
            return StringUtil.isBlank(name) ? Charset.forName("UTF-8") : Charset.forName(name);
        } catch (Exception e) {
            return Charset.forName("UTF-8");
        }
    }

    private static Cipher cipher(int mode, Charset cs, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(fit(key, 32, cs), "AES"), new IvParameterSpec(fit(iv, 16, cs)));
        return c;
    }

    public static String AES_Encode(String str, String charsetName, String key, String iv, boolean urlSafe) {
        if (str == null) return null;
        try {
            Charset cs = charset(charsetName);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, cs, key, iv).doFinal(str.getBytes(cs));
            return Base64.encodeToString(enc, Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }

    public static String AES_Decode(String str, String charsetName, String key, String iv) {
        if (str == null) return null;
        try {
            Charset cs = charset(charsetName);
            byte[] raw = Base64.decode(str.replace('-', '+').replace('_', '/'), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, cs, key, iv).doFinal(raw), cs);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return null;
        }
    }
}
