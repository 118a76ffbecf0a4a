// Stand-in for the certificate SDK's MyData helper (com.lumensoft.ks): builds the DER-encoded
// UCPID request info (consent flags, nonce, user name, request data).
package com.lumensoft.ks;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class KSMyData {

    public static byte[] UCPIDRequestInfo(boolean sms, boolean otp, boolean hp, boolean nice, boolean pin,
                                          byte[] nonce, byte[] userName, byte[] request) throws KSException {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            for (boolean b : new boolean[]{sms, otp, hp, nice, pin}) {
                v.add(ASN1Boolean.getInstance(b));
            }
            v.add(new DEROctetString(nonce));
            v.add(new DEROctetString(userName));
            v.add(new DEROctetString(request));
            return new DERSequence(v).getEncoded();
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }
}
