package com.alnolia.secure.anyotp.otp;

import com.alnolia.secure.anyotp.data.ShareOTPKey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for OTP's vendor native library (it can't be had), registered for every Robolectric
 * run in robolectric.properties, so OTP's own Java stays as it is: Robolectric skips the
 * System.loadLibrary of its static block and routes its three native methods here.
 * Like the library, it reads the PIN and device id that SecureAnyOTP puts in KeyManager:
 * - the share key keeps key A masked with SHA-256(PIN, device id), and its verify value is
 *   SHA-256(PIN, device id); a PIN change re-masks key A from the old PIN to the new one;
 * - an OTP is the 6-digit dynamic truncation of HMAC-SHA256(key A unmasked || key B, challenge
 *   [|| transaction]), so only the registered PIN on the registered device gives the right number.
 * With no PIN or device id held the key is null and the OTP is -1.
 */
@Implements(OTP.class)
public class ShadowOTP {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static ShareOTPKey nativeCreateShareOTPKey(String srvPubkey, byte[] encOtpKeyA, boolean isChangePin) {
        KeyManager km = KeyManager.getInstance();
        char[] pin = km.getServerPin();
        byte[] device = km.getDeviceInfo();
        if (pin == null || device == null || encOtpKeyA == null) {
            return null;
        }
        // Registration masks the seed; a PIN change unmasks with the old PIN and masks with the new.
        byte[] keyA = xor(encOtpKeyA, mask(pin, device, encOtpKeyA.length));
        if (isChangePin) {
            char[] newPin = km.getNewServerPin();
            if (newPin == null) {
                return null;
            }
            if (km.getNewDeviceInfo() != null) {
                device = km.getNewDeviceInfo();
            }
            keyA = xor(keyA, mask(newPin, device, keyA.length));
            pin = newPin;
        }
        return new ShareOTPKey(mask(pin, device, 32), keyA, srvPubkey);
    }

    @Implementation
    protected static int nativeGenerateOTP(byte[] pieChangeKeyA, byte[] pieDeviceKeyB, byte[] clockChallenge) {
        return generate(pieChangeKeyA, pieDeviceKeyB, clockChallenge, new byte[0]);
    }

    @Implementation
    protected static int nativeGenerateTranOTP(byte[] pieKeyA, byte[] pieKeyB, byte[] clockChallenge, byte[] tran) {
        return generate(pieKeyA, pieKeyB, clockChallenge, tran);
    }

    private static int generate(byte[] keyA, byte[] keyB, byte[] challenge, byte[] tran) {
        KeyManager km = KeyManager.getInstance();
        char[] pin = km.getServerPin();
        byte[] device = km.getDeviceInfo();
        if (pin == null || device == null) {
            return -1;
        }
        try {
            byte[] seedA = xor(keyA, mask(pin, device, keyA.length));
            byte[] key = new byte[seedA.length + keyB.length];
            System.arraycopy(seedA, 0, key, 0, seedA.length);
            System.arraycopy(keyB, 0, key, seedA.length, keyB.length);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(challenge);
            byte[] h = mac.doFinal(tran);
            int off = h[h.length - 1] & 0x0f;
            int bin = ((h[off] & 0x7f) << 24) | ((h[off + 1] & 0xff) << 16) | ((h[off + 2] & 0xff) << 8) | (h[off + 3] & 0xff);
            return bin % 1000000;
        } catch (Exception e) {
            return -1;
        }
    }

    // SHA-256 chain over (PIN, device id), cut to len bytes.
    private static byte[] mask(char[] pin, byte[] device, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(new String(pin).getBytes(StandardCharsets.UTF_8));
            md.update(device);
            byte[] block = md.digest();
            byte[] out = new byte[len];
            for (int pos = 0; pos < len; pos += block.length) {
                System.arraycopy(block, 0, out, pos, Math.min(block.length, len - pos));
                block = md.digest(block);
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }
}
