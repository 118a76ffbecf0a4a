/*
 * Sends the analyze request over a raw TCP socket in a framed protocol: a 4-byte length and the
 * JSON request, answered by a 4-byte status, a 4-byte length and the JSON result. Each request
 * call opens a fresh socket through createSocket2, which the SSL subclass overrides, and closes it
 * when done.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.EnumJsonAdapter;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppCategory;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

class SocketAnalyzeRequster implements IAnalyzeRequster {

    public static final String TAG = "SocketAnalyzeRequster";

    private static final Moshi MOSHI = new Moshi.Builder()
            .add(AppCategory.class, EnumJsonAdapter.create(AppCategory.class).withUnknownFallback(null))
            .build();

    private final String host;
    private final int port;
    protected final int connectTimeout;
    protected final int ioTimeout;


    /**
     * Hook that builds the connected socket; connect waits at most connectTimeout milliseconds,
     * and a value of 0 waits indefinitely.
     */
    protected Socket createSocket2(final String host, final Integer port) throws IOException {
        var socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), this.connectTimeout);
        return socket;
    }

    /**
     * Reads exactly length bytes in chunks of up to 8192, since read may return fewer than asked;
     * for length 20000 with full reads that is 8192, 8192, then 3616. The buffer starts at no more
     * than 8192 bytes, so a huge claimed length is not allocated up front.
     */
    private static byte[] readFrame(final DataInputStream in, final int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid response length : " + length);
        }
        var out = new ByteArrayOutputStream(Math.min(length, 0x2000));
        var chunk = new byte[0x2000];
        var remaining = length;
        while (remaining > 0) {
            var n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Runs from the constructor before any field is set and is overridden by the SSL subclass, so
     * an override can only inspect the URI.
     */
    protected void validateUri(final URI uri) {
        if (!Objects.equals(uri.getScheme(), "socket")) {
            throw new IllegalArgumentException("Invalid schema - " + uri.getScheme());
        }
    }

    public SocketAnalyzeRequster(final URI uri, final int connectTimeout, final int ioTimeout) {
        validateUri(uri);

        this.port = uri.getPort();
        // getPort returns -1 when the URI has no explicit port; no default port is assumed for
        // this scheme.
        if (this.port == -1) {
            throw new IllegalArgumentException("Port is not present.");
        }
        this.host = uri.getHost();

        this.connectTimeout = connectTimeout;
        this.ioTimeout = ioTimeout;
    }

    @Override
    public List<AppAnalyzeResult> request(String uuid, String token, List<AppInfo> appList, DetectType detectType, String implementation, String encryptedDeviceInfo) {
        try {
            try (var socket = createSocket2(this.host, Objects.requireNonNull(this.port))) {

                socket.setSendBufferSize(0x2000);
                socket.setTcpNoDelay(true);
                // Each blocking read gives up after ioTimeout milliseconds with a
                // SocketTimeoutException, which is wrapped below.
                socket.setSoTimeout(this.ioTimeout);

                var outputStream = socket.getOutputStream();
                try {
                    // getBytes uses the platform default charset, matched by new String on the
                    // reply; the length prefix is big-endian, so a 300-byte body is preceded by 00
                    // 00 01 2C.
                    var bytes = MOSHI.adapter(DetectRequest.class).toJson(new DetectRequest(uuid, token, appList, encryptedDeviceInfo, detectType, implementation)).getBytes();

                    // length-prefixed frame: 4-byte size, then the JSON body
                    outputStream.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
                    outputStream.flush();

                    outputStream.write(bytes);
                    outputStream.flush();

                    var inputStream = new DataInputStream(socket.getInputStream());
                    try {
                        // readInt reads four big-endian bytes and throws EOFException if the
                        // server closes the connection early.
                        var statusCode = inputStream.readInt();
                        if (statusCode != 200) {
                            throw new IllegalStateException("Failed to analyze apps. Server returned non 200 Status code. Code : "  + statusCode);
                        }

                        var buffer = readFrame(inputStream, inputStream.readInt());
                        return Objects.requireNonNull(MOSHI.adapter(DetectResult.class).fromJson(new String(buffer)), "Failed to parse response.").getApps();
                    }finally {
                        // Closing a socket's stream also closes the socket.
                        inputStream.close();
                    }
                }finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        }catch (IOException ioex) {
            // Only IOExceptions are wrapped; the non-200 IllegalStateException and other runtime
            // exceptions propagate unchanged.
            throw new IllegalStateException("IO Exception threw.", ioex);
        }
    }
}
