// Stand-in for the certificate SDK's certificate (com.lumensoft.ks): one folder of the store
// holding signCert.der (X.509) and signPri.key (PKCS#8 encrypted private key), optionally
// kmCert.der / kmPri.key.
package com.lumensoft.ks;

import com.signkorea.securedata.ProtectedData;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.CertificatePolicies;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class KSCertificate {

    public static final String CERT_FILE = "signCert.der";
    public static final String KEY_FILE = "signPri.key";
    public static final String KM_CERT_FILE = "kmCert.der";
    public static final String KM_KEY_FILE = "kmPri.key";

    private final byte[] certBytes;
    private final String path;
    private final X509Certificate x509;

    public KSCertificate(byte[] cert, String path) throws KSException {
        this.certBytes = cert;
        this.path = path;
        try {
            x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert));
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }

    X509Certificate getX509() {
        return x509;
    }

    public String getPath() {
        return path;
    }

    public String getSubjectDn() {
        return x509.getSubjectX500Principal().getName();
    }

    public String getIssuerDn() {
        return x509.getIssuerX500Principal().getName();
    }

    private static String part(javax.security.auth.x500.X500Principal name, ASN1ObjectIdentifier type) {
        RDN[] rdns = X500Name.getInstance(name.getEncoded()).getRDNs(type);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    public String getSubjectName() {
        return part(x509.getSubjectX500Principal(), BCStyle.CN);
    }

    public String getIssuerName() {
        return part(x509.getIssuerX500Principal(), BCStyle.CN);
    }

    public String getIssuerOrg() {
        return part(x509.getIssuerX500Principal(), BCStyle.O);
    }

    /** The first certificate policy OID, or "". */
    public String getOID() {
        try {
            byte[] ext = x509.getExtensionValue("2.5.29.32");
            if (ext == null) {
                return "";
            }
            ASN1Primitive inner = ASN1Primitive.fromByteArray(((DEROctetString) ASN1Primitive.fromByteArray(ext)).getOctets());
            CertificatePolicies policies = CertificatePolicies.getInstance(inner);
            return policies.getPolicyInformation()[0].getPolicyIdentifier().getId();
        } catch (Exception e) {
            return "";
        }
    }

    public String getPolicy() {
        return getOID();
    }

    public String getExpiredTime() {
        return new SimpleDateFormat("yyyy.MM.dd").format(x509.getNotAfter());
    }

    public Date getNotBefore() {
        return x509.getNotBefore();
    }

    public Date getNotAfter() {
        return x509.getNotAfter();
    }

    public boolean isExpired() {
        return new Date().after(x509.getNotAfter());
    }

    public String getSerialNumberInt() {
        return x509.getSerialNumber().toString();
    }

    private byte[] read(String name) {
        try {
            return Files.readAllBytes(new File(path, name).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] getCertByteArray() {
        return certBytes.clone();
    }

    public byte[] getKeyByteArray() {
        return read(KEY_FILE);
    }

    public byte[] getKmCertByteArray() {
        return read(KM_CERT_FILE);
    }

    public byte[] getKmKeyByteArray() {
        return read(KM_KEY_FILE);
    }

    public boolean isKeyFileExist() {
        return new File(path, KEY_FILE).isFile();
    }

    /** Opens the private key with the password; a wrong password throws WRONG_PASSWORD. */
    PrivateKey openKey(ProtectedData pwd) throws KSException {
        byte[] key = getKeyByteArray();
        if (key == null) {
            throw new KSException(KSException.NO_FILE);
        }
        return decryptKey(key, pwd.getChars(), x509.getPublicKey().getAlgorithm());
    }

    static PrivateKey decryptKey(byte[] key, char[] pwd, String algorithm) throws KSException {
        try {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(key);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(info.getAlgName());
            Cipher cipher = Cipher.getInstance(info.getAlgName());
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new PBEKeySpec(pwd)), info.getAlgParameters());
            PKCS8EncodedKeySpec spec = info.getKeySpec(cipher);
            return KeyFactory.getInstance(algorithm).generatePrivate(spec);
        } catch (Exception e) {
            throw new KSException(KSException.WRONG_PASSWORD);
        }
    }
}
