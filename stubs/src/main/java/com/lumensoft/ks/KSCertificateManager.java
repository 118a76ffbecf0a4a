// Stand-in for the certificate SDK's manager (com.lumensoft.ks): the store is the folder
// <files>/NPKI/<one folder per certificate>; password check and change, delete, identity check.
package com.lumensoft.ks;

import android.content.Context;

import com.signkorea.securedata.ProtectedData;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class KSCertificateManager {

    /** libInitialize's answer when the store is ready. */
    public static final int INIT_OK = -3700;
    static final String KEY_ALGORITHM = "PBEWithSHA1AndDESede";

    private static File storeDir;

    /** The store of the given context (the last one given when null). */
    public static synchronized File getStoreDir(Context context) {
        if (context != null) {
            storeDir = new File(context.getFilesDir(), "NPKI");
        }
        return storeDir;
    }

    public static int libInitialize(Context context) {
        File dir = getStoreDir(context);
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? INIT_OK : -1;
    }

    public static boolean checkPwd(KSCertificate cert, ProtectedData pwd) {
        try {
            cert.openKey(pwd);
            return true;
        } catch (KSException e) {
            return false;
        }
    }

    /** Encrypts a private key with the password (PKCS#8, PBE). */
    public static byte[] encryptKey(PrivateKey key, char[] pwd) throws Exception {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        PBEParameterSpec params = new PBEParameterSpec(salt, 2048);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new PBEKeySpec(pwd)), params);
        return new EncryptedPrivateKeyInfo(cipher.getParameters(), cipher.doFinal(key.getEncoded())).getEncoded();
    }

    /** 0 when changed; -1001 for a wrong current password, other negatives on failure. */
    public static int changePwd(KSCertificate cert, ProtectedData cur, ProtectedData newPwd) {
        try {
            PrivateKey key = cert.openKey(cur);
            byte[] enc = encryptKey(key, newPwd.getChars());
            Files.write(new File(cert.getPath(), KSCertificate.KEY_FILE).toPath(), enc);
            return 0;
        } catch (KSException e) {
            return e.errorCode;
        } catch (Exception e) {
            return KSException.BAD_DATA;
        }
    }

    /** Deletes the certificate folder given by its path or subject DN; 0 when deleted. */
    public static int deleteCert(String pathOrDn) {
        File dir = null;
        if (pathOrDn != null && new File(pathOrDn).isDirectory()) {
            dir = new File(pathOrDn);
        } else if (storeDir != null) {
            try {
                for (KSCertificate cert : KSCertificateLoader.getUserCertificateList(null)) {
                    if (cert.getSubjectDn().equals(pathOrDn)) {
                        dir = new File(cert.getPath());
                    }
                }
            } catch (KSException e) {
                return e.errorCode;
            }
        }
        if (dir == null) {
            return KSException.NO_FILE;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        return dir.delete() ? 0 : KSException.NO_FILE;
    }

    /** Signs the nonce with the private key and checks it with the certificate: 0 when it holds. */
    public static int userVerify(KSCertificate cert, byte[] nonce, ProtectedData pwd) {
        try {
            byte[] sig = KSSign.rawSign(cert, nonce, pwd);
            return verify(cert, nonce, sig) ? 0 : KSException.BAD_DATA;
        } catch (KSException e) {
            return e.errorCode;
        }
    }

    /**
     * With the certificate folder: when b is the certificate's subject DN, a is its password
     * (1 when it opens the key); otherwise a is a Base64 signature of b (0 when valid).
     */
    public static int userVerify(String path, String a, String b) {
        try {
            byte[] der = Files.readAllBytes(new File(path, KSCertificate.CERT_FILE).toPath());
            KSCertificate cert = new KSCertificate(der, path);
            if (cert.getSubjectDn().equals(b)) {
                return checkPwd(cert, new ProtectedData(a.getBytes("UTF-8"))) ? 1 : KSException.WRONG_PASSWORD;
            }
            return verify(cert, b.getBytes("UTF-8"), Base64.getMimeDecoder().decode(a)) ? 0 : KSException.BAD_DATA;
        } catch (KSException e) {
            return e.errorCode;
        } catch (Exception e) {
            return KSException.NO_FILE;
        }
    }

    static boolean verify(KSCertificate cert, byte[] data, byte[] sig) {
        try {
            Signature s = Signature.getInstance("SHA256with" + cert.getX509().getPublicKey().getAlgorithm());
            s.initVerify(cert.getX509().getPublicKey());
            s.update(data);
            return s.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    /** The key's identity random (SHA-256 of the private key), or null for a wrong password. */
    public static byte[] getRandom(KSCertificate cert, ProtectedData pwd) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(cert.openKey(pwd).getEncoded());
        } catch (Exception e) {
            return null;
        }
    }
}
