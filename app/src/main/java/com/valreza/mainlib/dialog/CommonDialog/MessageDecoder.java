package com.valreza.mainlib.dialog.CommonDialog;

/** Holder of hidden strings: each one reaches the code through here unchanged. */
public final class MessageDecoder {
    private MessageDecoder() {
    }

    public static String decode(Object value) {
        return (String) value;
    }
}
