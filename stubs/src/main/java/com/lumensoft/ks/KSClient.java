// Stand-in for the certificate SDK's session crypto client (com.lumensoft.ks): the shared-key
// exchange and session encryption, handed on to the trading server stand-in's KeyExchange so
// that both ends agree (X25519, AES-128).
package com.lumensoft.ks;

import com.valreza.stub.server.KeyExchange;

public class KSClient {

    private final KeyExchange exchange = new KeyExchange();

    /** The request key to send to the server. */
    public byte[] keyInit() throws KSException {
        try {
            return exchange.init();
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }

    /** Takes the server's answer; 0 when the shared key is ready. */
    public int keyFinal(byte[] answer) throws KSException {
        try {
            exchange.finish(answer);
            return 0;
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }

    public byte[] getSid() {
        return exchange.getSid();
    }

    public byte[] encrypt(byte[] plain) throws KSException {
        try {
            return exchange.encrypt(plain);
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }

    public byte[] decrypt(byte[] data) throws KSException {
        try {
            return exchange.decrypt(data);
        } catch (Exception e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }
}
