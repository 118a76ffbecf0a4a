// Stand-in for the certificate SDK's store reader (com.lumensoft.ks): lists the certificates
// of the store folder (see KSCertificateManager.getStoreDir).
package com.lumensoft.ks;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

public class KSCertificateLoader {

    public static Vector<KSCertificate> getUserCertificateList(Context context) throws KSException {
        Vector<KSCertificate> list = new Vector<>();
        File root = KSCertificateManager.getStoreDir(context);
        File[] dirs = root == null ? null : root.listFiles();
        if (dirs == null) {
            return list;
        }
        Arrays.sort(dirs);
        for (File dir : dirs) {
            File cert = new File(dir, KSCertificate.CERT_FILE);
            if (!cert.isFile()) {
                continue;
            }
            try {
                list.add(new KSCertificate(Files.readAllBytes(cert.toPath()), dir.getAbsolutePath()));
            } catch (Exception e) {
                // an unreadable certificate is skipped
            }
        }
        return list;
    }

    /** Index of the certificate with this subject DN (or folder path) in the list, or -1. */
    public static int getUserCertificate(String dn, Context context) throws KSException, UnsupportedEncodingException {
        Vector<KSCertificate> list = getUserCertificateList(context);
        for (int i = 0; i < list.size(); i++) {
            KSCertificate cert = list.get(i);
            if (cert.getSubjectDn().equals(dn) || cert.getPath().equals(dn)) {
                return i;
            }
        }
        return -1;
    }

    public static Vector<KSCertificate> FilterByExpiredTime(Vector<KSCertificate> list) throws KSException {
        Vector<KSCertificate> out = new Vector<>();
        for (KSCertificate cert : list) {
            if (!cert.isExpired()) {
                out.add(cert);
            }
        }
        return out;
    }

    /** Keeps the certificates whose policy OID is one of oids ("|" or "," separated). */
    public static Vector<KSCertificate> policyOidCertFilter(Vector<KSCertificate> list, String oids) throws KSException {
        Vector<KSCertificate> out = new Vector<>();
        java.util.List<String> wanted = Arrays.asList(oids.split("[|,]"));
        for (KSCertificate cert : list) {
            if (wanted.contains(cert.getOID())) {
                out.add(cert);
            }
        }
        return out;
    }
}
