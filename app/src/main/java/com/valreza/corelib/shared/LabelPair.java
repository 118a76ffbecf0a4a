/*
 * Holds a mutable key/value string pair tied to an owning MetadataManager; both fields start
 * non-null.
 */
package com.valreza.corelib.shared;

import com.valreza.corelib.net.http.SocketEventDispatcher;

/**
 * MetadataManager에 속한 두 문자열 값의 쌍.
 *
 */

public class LabelPair {
    final MetadataManager owner;

    public String key;
    public String value;

    public LabelPair(MetadataManager owner) {
        this.owner = owner;

        this.key = "";
        this.value = "";
    }

    @Override
    public String toString() {
        // Passes key as the first format argument and value as the second.
        return String.format(SocketEventDispatcher.IIiIIiiIIII(""), key, value);
    }
}
