/*
 * Stand-in for the session crypto of the trading server (the shared-key exchange the app runs with
 * msgk 0x80 through corelib SecManager and the vendor KS client). Both halves live here so that the
 * KS client stand-in and the server stand-in agree: X25519 key agreement, SHA-256 of the shared
 * secret as the AES-128 key, AES/CBC/PKCS5 with a random IV in front of each cipher text.
 */
package com.valreza.stub.server;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyExchange {

    /** Length of the session id that starts the server's answer. */
    public static final int SID_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyPair pair;
    private byte[] key;
    private byte[] sid;

    /** Client half, step 1: the request the client sends (its public key). */
    public byte[] init() throws GeneralSecurityException {
        pair = KeyPairGenerator.getInstance("X25519", provider()).generateKeyPair();
        key = null;
        sid = null;
        return pair.getPublic().getEncoded();
    }

    /** Client half, step 2: takes the server's answer (session id + its public key). */
    public void finish(byte[] answer) throws GeneralSecurityException {
        if (pair == null || answer == null || answer.length <= SID_LENGTH) {
            throw new GeneralSecurityException("no key exchange in progress or short answer");
        }
        byte[] serverKey = Arrays.copyOfRange(answer, SID_LENGTH, answer.length);
        key = agree(pair, serverKey);
        sid = Arrays.copyOf(answer, SID_LENGTH);
    }

    /** Server half: takes the client's request, keeps the key and returns the answer. */
    public byte[] answer(byte[] request) throws GeneralSecurityException {
        pair = KeyPairGenerator.getInstance("X25519", provider()).generateKeyPair();
        key = agree(pair, request);
        sid = new byte[SID_LENGTH];
        RANDOM.nextBytes(sid);
        byte[] pub = pair.getPublic().getEncoded();
        byte[] out = new byte[SID_LENGTH + pub.length];
        System.arraycopy(sid, 0, out, 0, SID_LENGTH);
        System.arraycopy(pub, 0, out, SID_LENGTH, pub.length);
        return out;
    }

    public boolean isReady() {
        return key != null;
    }

    public byte[] getSid() {
        return sid;
    }

    public byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain);
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        if (data == null || data.length < 32) {
            throw new GeneralSecurityException("short cipher text");
        }
        return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        if (key == null) {
            throw new GeneralSecurityException("no shared key");
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    /** One provider for keys and agreement (a host may register several that don't mix keys). */
    private static Provider provider() throws GeneralSecurityException {
        Provider jdk = Security.getProvider("SunEC");
        return jdk != null ? jdk : KeyPairGenerator.getInstance("X25519").getProvider();
    }

    private static byte[] agree(KeyPair own, byte[] peerEncoded) throws GeneralSecurityException {
        PublicKey peer = KeyFactory.getInstance("X25519", provider()).generatePublic(new X509EncodedKeySpec(peerEncoded));
        KeyAgreement ka = KeyAgreement.getInstance("X25519", provider());
        ka.init(own.getPrivate());
        ka.doPhase(peer, true);
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(ka.generateSecret()), 16);
    }
}
