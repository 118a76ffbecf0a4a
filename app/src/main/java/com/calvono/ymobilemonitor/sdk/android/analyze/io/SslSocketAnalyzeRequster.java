/*
 * Speaks the same framed socket protocol as its parent, but over TLS: it swaps in a socket from
 * the default SSLSocketFactory, completes the handshake and checks the server certificate against
 * the host name before any request data is sent.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class SslSocketAnalyzeRequster extends SocketAnalyzeRequster {
    private static final String LOG_TAG = "SSLScktAnlyzRqstr";

    @Override
    protected Socket createSocket2(String host, Integer port) throws IOException {
        var socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        try {
            socket.connect(new InetSocketAddress(host, port), this.connectTimeout);
            // Handshaking explicitly makes the session available here; a plain SSLSocket does not
            // check the host name itself, so the default HostnameVerifier is applied to the
            // session next.
            socket.startHandshake();

            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            var sslSession = socket.getSession();
            if (!hv.verify(host, sslSession)) {
                throw new SSLHandshakeException("Expected hostname '" + host + "', but found '" + sslSession.getPeerPrincipal() + "'");
            }

            Log.d(LOG_TAG, "Remote host : " + sslSession.getPeerPrincipal() + " / Host : " + host);
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }

        return socket;
    }

    /**
     * Called from the parent constructor, so it can only use its argument.
     */
    @Override
    protected void validateUri(URI uri) {
        if (!Objects.equals(uri.getScheme(), "sslsocket")) {
            throw new IllegalArgumentException("Invalid schema.");
        }
    }

    public SslSocketAnalyzeRequster(final URI uri, final int connectTimeout, final int ioTimeout) {
        super(uri, connectTimeout, ioTimeout);
    }
}
