/*
 * Forwards socket events to a single UiSocketCallback on the main thread. Callers may invoke the
 * dispatch methods from any thread. Each dispatch method reads the current callback once, does
 * nothing if none is attached, and posts the call to a Handler on the main Looper, so callback
 * code may touch views directly.
 */
package com.valreza.corelib.net.http;

import android.os.Handler;
import android.os.Looper;

import com.valreza.corelib.security.Fido.FidoAuth;

public class SocketEventDispatcher {
    public interface UiSocketCallback {
        void onConnected(SocketKey key);
        void onDisconnected(SocketKey key);
        void onSocketError(SocketKey key, String msg);
        void onSocketMessage(SocketKey key, byte[] bytes);

    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only one callback at a time; attach replaces any earlier one.
     */
    private UiSocketCallback callback;

    public void attach(UiSocketCallback cb) {
        this.callback = cb;
    }

    public void detach() {
        this.callback = null;
    }

    public void dispatchConnected(SocketKey key) {
        // Copying the field to a local before posting means a detach after this point does not
        // cancel the queued call, and the posted lambda never sees a null field.
        final UiSocketCallback cb = this.callback;
        if (cb == null) return;
        mainHandler.post(() -> cb.onConnected(key));
    }

    public void dispatchDisconnected(SocketKey key) {
        final UiSocketCallback cb = this.callback;
        if (cb == null) return;
        mainHandler.post(() -> cb.onDisconnected(key));
    }

    public void dispatchMessage(SocketKey key, byte[] bytes) {
        final UiSocketCallback cb = this.callback;
        if (cb == null) return;
        mainHandler.post(() -> cb.onSocketMessage(key, bytes));
    }

    public void dispatchError(SocketKey key, Throwable t) {
        final UiSocketCallback cb = this.callback;
        if (cb == null) return;
        mainHandler.post(() -> {
            // Starts from the FidoAuth string, which is used when t is null. Otherwise the
            // throwable's message is preferred, with its toString as the fallback when the message
            // is null.
            String msg = FidoAuth.decodeString("");
            if (t != null) {
                msg = t.getMessage();
                if (msg == null) msg = t.toString();
            }
            cb.onSocketError(key, msg);
        });
    }

    public static String xorDecodeString(Object o) {
        String value = (String) o;
        int len = value.length();
        char key1 = 0x41;
        char key2 = 0x72;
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

	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}
}
