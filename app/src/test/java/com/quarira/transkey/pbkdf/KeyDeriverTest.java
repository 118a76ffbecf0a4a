package com.quarira.transkey.pbkdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.math.BigInteger;

/** Keypad key derivation: PBKDF2 and the password / iteration rules of the split deriver. */
public class KeyDeriverTest {

    @Test
    public void pbkdf2MatchesRfc6070() throws Exception {
        byte[] dk = PBKDF.pbkdf2("HmacSHA1", "password".getBytes("US-ASCII"), "salt".getBytes("US-ASCII"), 2, 20);
        assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", String.format("%040x", new BigInteger(1, dk)));
    }

    @Test
    public void rejectsEmptyPasswordAndBadIterations() throws Exception {
        expectRejected("", 10);
        expectRejected("1234", 0);
        expectRejected("1234", 32);
        expectRejected("1234", 63);
    }

    private static void expectRejected(String password, int iterations) throws Exception {
        try {
            new Pbkdf2Sha1SplitKeyDeriver().initFromPassword(password, iterations);
            fail(password + "/" + iterations);
        } catch (IllegalArgumentException expected) {
        }
    }
}
