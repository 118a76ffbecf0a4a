// Stand-in for the certificate SDK's signer (com.lumensoft.ks): signs with the certificate's
// private key (SHA256withRSA), opened by the password.
package com.lumensoft.ks;

import com.signkorea.securedata.ProtectedData;

import java.security.PrivateKey;
import java.security.Signature;

/**
 * Each method signs with the certificate's private key, opened by the password, as SHA-256 with
 * the key's algorithm; sign ignores type.
 */
public class KSSign {

    static byte[] rawSign(KSCertificate cert, byte[] data, ProtectedData pwd) throws KSException {
        PrivateKey key = cert.openKey(pwd);
        try {
            Signature sig = Signature.getInstance("SHA256with" + key.getAlgorithm());
            sig.initSign(key);
            sig.update(data);
            return sig.sign();
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }

    public static byte[] sign(int type, KSCertificate cert, byte[] data, ProtectedData pwd) throws KSException {
        return rawSign(cert, data, pwd);
    }

    public static byte[] koscomBriefSign(KSCertificate cert, byte[] data, ProtectedData pwd) throws KSException {
        return rawSign(cert, data, pwd);
    }

    /** Signs the data followed by the signing time. */
    public static byte[] cmsSignWithSigningTime(KSCertificate cert, byte[] data, ProtectedData pwd, byte[] time) throws KSException {
        byte[] all = new byte[data.length + time.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(time, 0, all, data.length, time.length);
        return rawSign(cert, all, pwd);
    }
}
