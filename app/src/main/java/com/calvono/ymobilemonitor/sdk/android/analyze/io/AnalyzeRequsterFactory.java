/*
 * Picks an IAnalyzeRequster implementation from the scheme of the server URI and passes the
 * timeouts through unchanged; every failure, including an unknown scheme, reaches the caller as
 * IllegalArgumentException.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import java.net.URI;

public class AnalyzeRequsterFactory {

    /**
     * Both defaults are in milliseconds: 1000 * 10 gives 10 seconds.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 1000 * 10;
    public static final int DEFAULT_IO_TIMEOUT = 1000 * 10;

    private AnalyzeRequsterFactory() { throw new UnsupportedOperationException(); }

    public static IAnalyzeRequster createRequster(final URI apiServerURI, final int connectTimeout, final int ioTimeout) {
        try {
            var schemaName = apiServerURI.getScheme();
            if (schemaName.equals("http") || schemaName.equals("https")) {
                return new HttpAnalyzeRequster(apiServerURI, connectTimeout, ioTimeout);
            }
            if (schemaName.equals("socket")) {
                return new SocketAnalyzeRequster(apiServerURI, connectTimeout, ioTimeout);
            }
            if (schemaName.equals("sslsocket")) {
                return new SslSocketAnalyzeRequster(apiServerURI, connectTimeout, ioTimeout);
            }
            // Caught by the block below, so callers see it wrapped; a URI with no scheme fails
            // earlier, with a NullPointerException from equals that is wrapped the same way.
            throw new UnsupportedOperationException("Unsupported URI Schema.");
        }catch (Exception ex) {
            throw new IllegalArgumentException("Failed to create Requster.", ex);
        }
    }
}
