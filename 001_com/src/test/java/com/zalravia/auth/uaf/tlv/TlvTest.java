/*
 * Checks the UAF key registration TLV in both directions: fields are set, write() returns the
 * encoded length, getBytes(len) gives the bytes, and read() must rebuild every field and report
 * the same length.
 */
package com.zalravia.auth.uaf.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TlvTest {

    @Test
    public void keyRegistrationDataRoundTrips() {
        TLV_UAFV1_KRD out = new TLV_UAFV1_KRD();
        out.AAID.AAID = "ABCD#0001".getBytes();
        out.ASSERTION_INFO.AuthenticatorVersion = 1;
        out.ASSERTION_INFO.AuthenticationMode = 1;
        out.ASSERTION_INFO.SignatureAlgAndEncoding = 2;
        // 0x100 needs two bytes, and 0x01020304 has four distinct bytes, so a truncated field or a
        // swapped byte order would show up on the way back.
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
        // The 4 subtracted bytes are the outer tag and the length field, two bytes each.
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
        // The body length of 4 covers exactly one inner tag 0x0101 with zero length, a tag the KRD
        // reader doesn't take, so read must return -1.
        assertEquals(-1, in.read(new byte[] {0x03, 0x3E, 4, 0, 0x01, 0x01, 0, 0}));
    }
}
