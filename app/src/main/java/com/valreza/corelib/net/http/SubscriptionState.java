/*
 * Holds per-socket subscription bookkeeping: the fixed SocketKey, a mutable connected flag that
 * starts false, and the set of subscribe messages.
 */
package com.valreza.corelib.net.http;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionState {
	/**
	 * Returns its argument cast to String; a non-String argument throws ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}

    public final SocketKey socketKey;
    public boolean connected = false;
    /**
     * A concurrent key set, so several threads may add or remove messages, and a repeated message
     * is stored once.
     */
    public final Set<String> subscribeMessages = ConcurrentHashMap.newKeySet();

    public SubscriptionState(SocketKey key) {
        this.socketKey = key;
    }


    public static String xorDecodeString(Object o) {
        String value = (String) o;
        int len = value.length();
        char key1 = 0x75;
        char key2 = 0x32;
        char[] result = new char[len];

        for (int i = len - 1; i >= 0; i -= 2) {
            char c1 = (char) (value.charAt(i) ^ key1);
            result[i] = c1;
            if (i - 1 >= 0) {
                char c2 = (char) (value.charAt(i - 1) ^ key2);
                result[i - 1] = c2;
            }
        }

        return new String(result);
    }

	public static String decodeString(Object s) {
		return (String) s;
	}
}
