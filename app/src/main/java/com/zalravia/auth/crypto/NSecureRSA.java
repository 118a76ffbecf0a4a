/*
 * Provides RSA key pair generation, SHA256WithRSA signing and verification, and length-prefixed
 * PKCS#1 encryption and decryption. isSupport picks the provider name kept in the shared static
 * m_sProv. generateKey, sign and verify pass that name to their JCA lookups, so until isSupport
 * runs the default name is used. encrypt and decrypt are static, ignore m_sProv, and work as a
 * pair: encrypt prepends a six-digit length and Base64-encodes the result, and decrypt reverses
 * both steps. Failures are logged or printed and come back as null or false instead of exceptions.
 */
package com.zalravia.auth.crypto;

import android.util.Base64;

import com.zalravia.auth.util.NFLog;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption class
 */
public class NSecureRSA implements NSecureBase {
    private static final String TAG = "NSecureRSA";
    private static final boolean DEBUG = true;

    private static String m_sAlgo = "RSA";
    private static String m_sSignAlgo = "SHA256WithRSA";
    /**
     * Provider name read by generateKey, sign and verify; isSupport may overwrite it, and because
     * it is static the choice applies to every instance.
     */
    private static String m_sProv = "AndroidOpenSSL";  //Conscrypt

    /**
     * Check whether RSA encryption is available on the current OS
     */
    public static boolean isSupport() {
        boolean bOk = false;

        for (Provider provider : Security.getProviders()) {
            for (Provider.Service service : provider.getServices()) {
                // Only the provider already named in m_sProv matches here, so this pass keeps the
                // preferred provider when it offers both an RSA key pair generator and the
                // signature algorithm.
                if (service.getType().equals("KeyPairGenerator") && service.getAlgorithm().equals(m_sAlgo) && provider.getName().equals(m_sProv)) {
                    try {
                        // Throws when the provider lacks SHA256WithRSA; the catch then skips this
                        // service and bOk stays unchanged.
                        Signature.getInstance(m_sSignAlgo, m_sProv);
                        m_sProv = provider.getName();
                        bOk = true;
                    }catch(Exception e){
                        continue;
                    }
                }
            }
        }
        // Returning here keeps the preferred provider, so the fallback pass runs only when it did
        // not qualify.
        if (bOk)
            return bOk;

        // Fall back to any provider offering an RSA key pair generator
        for (Provider provider : Security.getProviders()) {
            for (Provider.Service service : provider.getServices()) {
                if (service.getType().equals("KeyPairGenerator") && service.getAlgorithm().equals(m_sAlgo)) {
                    // m_sProv is set only after the signature check passes, and each later passing
                    // match overwrites it. After the loop it names the last provider offering an
                    // RSA key pair generator whose signature check passed.
                    try {
                        Signature.getInstance(m_sSignAlgo, provider.getName());
                        m_sProv = provider.getName();
                        bOk = true;
                    }catch(Exception e){
                        continue;
                    }
                }
            }
        }

        // False when no provider passed either pass; m_sProv then keeps its earlier value.
        return bOk;
    }

    /**
     * Create a PublicKey and PrivateKey pair
     * @return KeyPair
     */
    @Override
    public KeyPair generateKey(String sAlgo) {
        try {
            // The sAlgo argument is not read; algorithm and provider both come from the static
            // fields.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(m_sAlgo, m_sProv);
            // A 2048-bit modulus gives 256-byte signatures and cipher blocks.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        } catch(NoSuchProviderException e){
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        }
        // Reached when the algorithm or provider is unavailable, so callers must check for null
        // before using the pair.
        return null;
    }

    /**
     * Get PublicKey
     * @param keyPair
     * @return byte[] publicKey
     */
    @Override
    public byte[] getPublicKey(KeyPair keyPair){
        PublicKey publicKey = keyPair.getPublic();
        // For an RSA public key getEncoded gives the X.509 SubjectPublicKeyInfo encoding.
        if(publicKey != null)
            return publicKey.getEncoded();
        else
            return null;
    }

    /**
     * Generate Signature
     */
    @Override
    public byte[] sign(KeyPair keyPair, byte[] data) {
        try {
            // A non-RSA private key throws ClassCastException here, which the last catch turns
            // into a null result.
            RSAPrivateKey priv = (RSAPrivateKey)keyPair.getPrivate();
            Signature sig = Signature.getInstance(m_sSignAlgo, m_sProv);
            sig.initSign(priv);
            // The Signature object hashes the data with SHA-256 itself, so callers pass the raw
            // message, not a digest.
            sig.update(data);
            byte[] signBytes = sig.sign();

            // The data is logged as an unsigned value, so an empty array logs as zero.
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Digest   [%d][%s]", data.length, new BigInteger(1, data).toString(16));
            // Logged as a signed BigInteger, so a signature whose first byte is 0x80 or higher
            // shows as a negative hex value.
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Signature[%d][%s]", signBytes.length, new BigInteger(signBytes).toString(16));
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Signature Success!");
            return signBytes;
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        } catch (InvalidKeyException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "InvalidKeyException Error");
        } catch (SignatureException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "SignatureException Error");
        } catch (NoSuchProviderException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchProviderException Error");
        } catch(Exception e){
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Unknown Error");
        }
        return null;
    }

    /**
     * Verify RSA signature
     */
    @Override
    public boolean verify(PublicKey signature, byte[] originalData, byte[] publicKey ) {
        try {
            // The first parameter supplies the verification key and the third holds the signature
            // bytes checked on the verify line below.
            RSAPublicKey key = (RSAPublicKey)signature;
            Signature verifier = Signature.getInstance(m_sSignAlgo, m_sProv);
            verifier.initVerify(key);
            verifier.update(originalData);
            // A mismatch returns false; signature bytes that cannot be parsed raise
            // SignatureException, which also ends in false.
            if (verifier.verify(publicKey)) {
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Verify Success!");
                return true;
            } else {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Verify failed!!!");
                return false;
            }
        } catch (NoSuchAlgorithmException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchAlgorithmException Error");
        } catch (InvalidKeyException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "InvalidKeyException Error");
        } catch (SignatureException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "SignatureException Error");
        } catch (NoSuchProviderException e) {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NoSuchProviderException Error");
        }
        return false;
    }

    /**
     * Encrypt; the plain text is prefixed with its length as six decimal digits
     * and the result is returned Base64 encoded
     */
    public static byte[] encrypt(PublicKey publicKey, byte[] plainText ) {
        byte[] cipherText = null;
        try {
            // Zero-pads to six digits; for example, a 42-byte input gives "000042", so the block
            // to encrypt is 48 bytes.
            String sLen = String.format("%06d", plainText.length);

            byte[] bLen = sLen.getBytes();
            byte[] newBytesData = new byte[bLen.length + plainText.length];
            System.arraycopy(bLen, 0, newBytesData, 0, bLen.length);
            System.arraycopy(plainText, 0, newBytesData, bLen.length, plainText.length);

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Encrypt length:" + plainText.length + ",Val:" + plainText.toString());

            Cipher cipher;
            // No provider is named, so the platform's default provider for this transformation is
            // used, not m_sProv.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Encrypt-Normal");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With a 2048-bit key, PKCS#1 v1.5 accepts at most 245 bytes, so the plain text can be
            // at most 239 bytes after the prefix; longer input throws here and null is returned.
            cipherText = cipher.doFinal(newBytesData);
            // Base64.URL_SAFE still pads and wraps lines, and decrypt must decode with the same
            // flag.
            cipherText = Base64.encodeToString(cipherText, Base64.URL_SAFE).getBytes();
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Encrypt-Value[" + new String(cipherText) + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when any step up to doFinal throws.
        return cipherText;
    }

    /**
     * Decrypt; expects the Base64 encoded output of encrypt
     */
    public static byte[] decrypt(KeyPair keyPair, byte[] cipherText) {
        byte[] decrypted_text = null;
        int val;
        try {
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "decrypt length:" + cipherText.length + ",Val:" + new String(cipherText));

            Cipher cipher;
            byte[] decryptText;
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The Base64 text must be decoded back to the raw 256-byte block before RSA can
            // process it.
            decryptText = Base64.decode(cipherText, Base64.URL_SAFE);
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());

            // Strips the PKCS#1 padding; a wrong private key or damaged block throws, which the
            // catch turns into null.
            decrypted_text = cipher.doFinal(decryptText);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "dec text length = %d", decrypted_text.length);

            // The first six bytes hold the payload length as decimal digits
            byte[] seq_len_cipherlen = new byte[6];
            System.arraycopy(decrypted_text, 0, seq_len_cipherlen, 0, 6);

            // For example, "000042" gives 42, and the next line copies 42 bytes starting at offset
            // 6; a prefix larger than the remaining bytes makes that copy throw, and the method
            // returns null.
            val = convertByteToDecimal(seq_len_cipherlen);
            byte[] new_decrypted_text = new byte[val];
            System.arraycopy(decrypted_text, 6, new_decrypted_text, 0, val);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Decrypt-Length[" + new_decrypted_text.length + "]");
            return new_decrypted_text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convert six ASCII decimal digits to an int
     */
    private static int convertByteToDecimal(byte[] arr) {
        int sum = 0;
        int len = 6;
        for (int i = 0; i < len; i++) {
            // Subtracting 0x30 turns an ASCII digit into its value; "000042" runs 0, 0, 0, 0, 4,
            // then 4*10+2 = 42.
            sum = sum * 10 + (arr[i] - 0x30);
        }
        return sum;
    }
}
