package com.zalravia.auth.uaf.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalravia.auth.uaf.tlv.extension.TLV_UAFV1_ASSERTION_OPEN;

import org.junit.Test;

public class TlvTest {

    @Test
    public void keyRegistrationDataRoundTrips() {
        TLV_UAFV1_KRD out = new TLV_UAFV1_KRD();
        out.AAID.AAID = "ABCD#0001".getBytes();
        out.ASSERTION_INFO.AuthenticatorVersion = 1;
        out.ASSERTION_INFO.AuthenticationMode = 1;
        out.ASSERTION_INFO.SignatureAlgAndEncoding = 2;
        out.ASSERTION_INFO.PublicKeyAlgAndEncoding = 0x100;
        out.FINAL_CHALLENGE.FinalChallenge = new byte[] {9, 8, 7};
        out.KEYID.KeyID = new byte[] {1, 2, 3, 4};
        out.COUNTERS.SignCounter = 0x01020304;
        out.COUNTERS.RegCounter = 5;
        out.PUB_KEY.PublicKey = new byte[] {(byte) 0xFF, 0x10};
        int len = out.write();
        byte[] bytes = out.getBytes(len);
        // outer tag 0x3E03 little-endian, then the length of the body
        assertEquals(0x03, bytes[0]);
        assertEquals(0x3E, bytes[1]);
        assertEquals(len - 4, (bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8);

        TLV_UAFV1_KRD in = new TLV_UAFV1_KRD();
        assertEquals(len, in.read(bytes));
        assertArrayEquals(out.AAID.AAID, in.AAID.AAID);
        assertEquals(0x100, in.ASSERTION_INFO.PublicKeyAlgAndEncoding);
        assertArrayEquals(out.FINAL_CHALLENGE.FinalChallenge, in.FINAL_CHALLENGE.FinalChallenge);
        assertArrayEquals(out.KEYID.KeyID, in.KEYID.KeyID);
        assertEquals(0x01020304, in.COUNTERS.SignCounter);
        assertEquals(5, in.COUNTERS.RegCounter);
        assertArrayEquals(out.PUB_KEY.PublicKey, in.PUB_KEY.PublicKey);
    }

    @Test
    public void unknownTagStopsTheRead() {
        TLV_UAFV1_KRD in = new TLV_UAFV1_KRD();
        assertEquals(-1, in.read(new byte[] {0x03, 0x3E, 4, 0, 0x01, 0x01, 0, 0}));
    }

    @Test
    public void signedDataAndOpenAssertionReadBackWhatTheyWrite() {
        TLV_UAFV1_SIGNED_DATA signed = new TLV_UAFV1_SIGNED_DATA();
        signed.AAID.AAID = "ABCD#0001".getBytes();
        signed.ASSERTION_INFO.AuthenticatorVersion = 1;
        signed.ASSERTION_INFO.AuthenticationMode = 1;
        signed.ASSERTION_INFO.SignatureAlgAndEncoding = 2;
        signed.FINAL_CHALLENGE.FinalChallenge = new byte[] {9, 8, 7};
        signed.KEYID.KeyID = new byte[] {1, 2, 3, 4};
        signed.COUNTERS.SignCounter = 0x01020304;
        int len = signed.write();
        TLV_UAFV1_SIGNED_DATA signedIn = new TLV_UAFV1_SIGNED_DATA();
        assertEquals(len, signedIn.read(signed.getBytes(len)));
        assertEquals(2, signedIn.ASSERTION_INFO.SignatureAlgAndEncoding);
        assertArrayEquals(signed.KEYID.KeyID, signedIn.KEYID.KeyID);
        assertEquals(0x01020304, signedIn.COUNTERS.SignCounter);

        TLV_UAFV1_ASSERTION_OPEN open = new TLV_UAFV1_ASSERTION_OPEN();
        open.USER_ID.Username = "user01".getBytes();
        open.ASSERTION_INFO.Length = 7;
        open.ASSERTION_INFO.AuthenticatorVersion = 1;
        open.ASSERTION_INFO.AuthenticationMode = 1;
        open.ASSERTION_INFO.SignatureAlgAndEncoding = 2;
        open.ASSERTION_INFO.PublicKeyAlgAndEncoding = 0x100;
        open.CLIENT_PUBKEY.PublicKey = new byte[] {(byte) 0xFF, 0x10};
        len = open.write();
        TLV_UAFV1_ASSERTION_OPEN openIn = new TLV_UAFV1_ASSERTION_OPEN();
        assertEquals(len, openIn.read(open.getBytes(len)));
        assertEquals(0x100, openIn.ASSERTION_INFO.PublicKeyAlgAndEncoding);
        assertArrayEquals(open.CLIENT_PUBKEY.PublicKey, openIn.CLIENT_PUBKEY.PublicKey);
    }
}
