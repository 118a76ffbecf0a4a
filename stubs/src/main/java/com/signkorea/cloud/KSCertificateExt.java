// Stand-in for the cloud certificate SDK's certificate entry (com.signkorea.cloud): a local
// certificate of the store (cert) or a cloud one.
package com.signkorea.cloud;

import com.lumensoft.ks.KSCertificate;

import java.util.Date;

/**
 * Only the local constructor exists, so isCloud and isLock always give false; the certificate's
 * values are read once, at construction.
 */
public class KSCertificateExt {

    public KSCertificate cert;
    private final boolean cloud;
    private final String id;
    private final String subject;
    private final String issuer;
    private final Date notBefore;
    private final Date notAfter;
    private final String serial;
    private final String objectId;
    private boolean lock;

    /** A local certificate of the store. */
    public KSCertificateExt(KSCertificate cert) {
        this.cert = cert;
        this.cloud = false;
        this.id = cert.getPath();
        this.subject = cert.getSubjectDn();
        this.issuer = cert.getIssuerDn();
        this.notBefore = cert.getNotBefore();
        this.notAfter = cert.getNotAfter();
        this.serial = cert.getSerialNumberInt();
        this.objectId = cert.getOID();
    }

    public String getId() { return id; }
    public boolean isCloud() { return cloud; }
    public String getSubject() { return subject; }
    public String getIssuer() { return issuer; }
    public Date getNotBefore() { return notBefore; }
    public Date getNotAfter() { return notAfter; }
    public boolean isExpired() { return notAfter != null && new Date().after(notAfter); }
    public String getSerialInt() { return serial; }
    public boolean isLock() { return lock; }
    public String getObjectId() { return objectId; }
}
