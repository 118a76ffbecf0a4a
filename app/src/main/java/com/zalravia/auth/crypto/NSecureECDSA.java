/*
 * Implements NSecureBase with ECDSA on the P-256 curve, using the provider named AndroidOpenSSL
 * for key generation and signing. isSupport checks whether that provider offers an EC key-pair
 * generator. Each operation catches its checked exceptions, logs them through TraceStr and returns
 * null or false instead of throwing, so callers must test the result.
 */
package com.zalravia.auth.crypto;

import static com.zalravia.auth.util.NFLog.TraceStr;

import com.zalravia.auth.util.NFLog.LVL;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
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
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Set;

public class NSecureECDSA implements NSecureBase {

    private static final String TAG = "NSecureECDSA";
    private static final boolean DEBUG = true;

    /**
     * Shared by every method; verify uses only m_sSignAlgo and lets the platform choose the
     * provider.
     */
    private static String m_sAlgo = "EC";
    private static String m_sProv = "AndroidOpenSSL";
    private static String m_sSignAlgo = "SHA256withECDSA";


    /**
     * Scans every provider's services for an EC KeyPairGenerator under AndroidOpenSSL; the break
     * leaves only the inner loop, so later providers are still scanned but the result stays true.
     */
    public static boolean isSupport() {
        boolean bRet = false;
        Provider[] prvList = Security.getProviders();
        for(Provider prv : prvList) {
            Set<Provider.Service> svcSet = prv.getServices();
            for (Provider.Service svc : svcSet) {
                if(!svc.getType().equals("KeyPairGenerator"))
                    continue;

                if(!svc.getAlgorithm().equals(m_sAlgo))
                    continue;

                if(prv.getName().equals(m_sProv)) {
                    bRet = true;
                    break;
                }
            }
        }

        return bRet;
    }

    @Override
    public KeyPair generateKey(String sAlias) {
        KeyPair kp = null;
        // prime256v1 is the standard name of the NIST P-256 curve, giving 256-bit keys.
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(m_sAlgo, m_sProv);
            kpg.initialize(ecSpec);
            kp = kpg.generateKeyPair();
        }
        catch (NoSuchAlgorithmException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "NoSuchAlgorithmException Error");
        }
        catch (NoSuchProviderException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "NoSuchProviderException Error");
        }
        catch (InvalidAlgorithmParameterException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "InvalidAlgorithmParameterExceptoin Error");
        }

        return kp;
    }

    @Override
    public byte[] getPublicKey(KeyPair kp) {
        // getEncoded gives the X.509 SubjectPublicKeyInfo form; a non-EC public key throws
        // ClassCastException here.
        return ((ECPublicKey) kp.getPublic()).getEncoded();
    }

    @Override
    public byte[] sign(KeyPair kp, byte[] bsDigest) {

        byte[] bsPubKey = null;

        try {
            ECPrivateKey pvtKey = (ECPrivateKey) kp.getPrivate();

            // SHA256withECDSA hashes its input with SHA-256 before signing, so bsDigest is hashed
            // again rather than signed directly; the output is a DER-encoded signature of varying
            // length, at most 72 bytes for this curve.
            Signature sig = Signature.getInstance(m_sSignAlgo, m_sProv);
            sig.initSign(pvtKey);
            sig.update(bsDigest);

            bsPubKey = sig.sign();

            if(bsPubKey == null) {
                TraceStr("NSecureECDSA", LVL.ERR, "Signature NULL!!!");
                bsPubKey = null;
            } else{
                // BigInteger reads the bytes as a signed number, so the hex drops leading zero
                // bytes and shows a minus sign when the top bit is set.
                TraceStr("NSecureECDSA", LVL.DBG, "Digest   [%d][%s]", bsDigest.length, new BigInteger(bsDigest).toString(16));
                TraceStr("NSecureECDSA", LVL.DBG, "Signature[%d][%s]", bsPubKey.length, new BigInteger(bsPubKey).toString(16));
                TraceStr("NSecureECDSA", LVL.DBG, "Signature Success!");
            }
        }
        catch (NoSuchAlgorithmException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "NoSuchAlgorithmException Error");
        }
        catch (InvalidKeyException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "InvalidKeyException Error");
        }
        catch (SignatureException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "SignatureException Error");
        }
        catch (NoSuchProviderException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "NoSuchProviderException Error");
        }

        return bsPubKey;
    }

    @Override
    public boolean verify(PublicKey pk, byte[] bsMessage, byte[] bsSign){
        boolean bRet = false;

        try {
            ECPublicKey pubKey = (ECPublicKey) pk;

            // No provider is named, so the first installed provider supporting SHA256withECDSA is
            // used.
            Signature sig = Signature.getInstance(m_sSignAlgo);
            sig.initVerify(pubKey);
            sig.update(bsMessage);

            // False for a non-matching signature; a malformed one may throw SignatureException
            // instead, which also yields false below.
            bRet = sig.verify(bsSign);

            if(!bRet) {
                TraceStr("NSecureECDSA", LVL.ERR, "Verify failed!!!");
            } else {
                TraceStr("NSecureECDSA", LVL.DBG, "Verify Success!");
            }
        } catch (NoSuchAlgorithmException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "NoSuchAlgorithmException Error");
        } catch (InvalidKeyException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "InvalidKeyException Error");
        } catch (SignatureException e) {
            TraceStr("NSecureECDSA", LVL.DBG, "SignatureException Error");
        }

        return bRet;
    }

}
