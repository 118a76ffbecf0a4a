// Stand-in for the KISA SEED reference code (SEED-128 in CBC mode with PKCS#7 padding);
// the cipher itself is handed on to Bouncy Castle's SEEDEngine.
package org.kisa.seed;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class SEEDCBC {

    private int run(boolean encrypt, byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        try {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, 16), iv, 0, 16));
            int len = cipher.processBytes(in, inOff, inLen, out, outOff);
            len += cipher.doFinal(out, outOff + len);
            return len;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Returns the length of the cipher text written to out, or -1. */
    public int CBC_ENCRYPT(byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        return run(true, key, iv, in, inOff, inLen, out, outOff);
    }

    /** Returns the length of the plain text written to out, or -1. */
    public int CBC_DECRYPT(byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        return run(false, key, iv, in, inOff, inLen, out, outOff);
    }
}
