// Stand-in for the certificate SDK's key helper (com.lumensoft.ks).
package com.lumensoft.ks;

import java.io.File;
import java.nio.file.Files;

public class KSKoscom {

    /** The encoded public key of the certificate in the folder. */
    public static byte[] getPubKey(String path) throws KSException {
        try {
            byte[] der = Files.readAllBytes(new File(path, KSCertificate.CERT_FILE).toPath());
            return new KSCertificate(der, path).getX509().getPublicKey().getEncoded();
        } catch (KSException e) {
            throw e;
        } catch (Exception e) {
            throw new KSException(KSException.NO_FILE);
        }
    }
}
