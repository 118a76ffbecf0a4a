/*
 * Opens HttpURLConnections from a URL and, on Android releases below API 30, swaps the socket
 * factory of HTTPS connections for a TlsOnlySocketFactory. createTlsOnlySocketFactory builds a
 * fresh SSLContext on each call and hands its default socket factory to that wrapper.
 */
package com.valreza.corelib.net.http;

import android.os.Build;

import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUrlConnection {
	public static String unmaskString(Object s) {
		return (String) s;
	}

	public static String decode(Object s) {
		return (String) s;
	}


    private static final String TAG = "HttpConnection";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private HttpUrlConnection() { }

    public static HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        // openConnection does not connect yet, so callers can still set the method, headers and
        // timeouts on the returned object.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // API 30 and above, and plain HTTP at any level, keep the platform's default socket
        // factory.
        if (Build.VERSION.SDK_INT < 30 && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(createTlsOnlySocketFactory(false));
        }
        return conn;
    }

    private static TlsOnlySocketFactory createTlsOnlySocketFactory(final boolean debug) {
        final SSLContext ctx;
        try {
            ctx = SSLContext.getInstance(InterestFieldData.unscrambleString(""));
            // Null arguments select the default key managers, trust managers and random source.
            ctx.init(null,null,null);
        } catch (NoSuchAlgorithmException | KeyManagementException ex) {
            // Checked setup failures surface as an unchecked IllegalArgumentException, so
            // getHttpURLConnection declares only IOException.
            throw new IllegalArgumentException(ex);
        }
        return new TlsOnlySocketFactory(ctx.getSocketFactory(), debug);
    }

    public static String xorDecodeString(Object o) {
        String value = (String) o;
        int len = value.length();
        char key1 = 6;
        char key2 = 0x73;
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
