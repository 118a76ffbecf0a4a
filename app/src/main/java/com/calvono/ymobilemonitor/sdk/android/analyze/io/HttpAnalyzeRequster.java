/*
 * Sends one analyze request as a JSON POST over HttpURLConnection and decodes the JSON reply. The
 * constructor fixes the endpoint URL and timeouts once; each request call opens its own
 * connection, writes a DetectRequest body, checks the status, reads a DetectResult and
 * disconnects. Any failure reaches the caller as IllegalStateException.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.EnumJsonAdapter;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppCategory;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import okio.Okio;

class HttpAnalyzeRequster implements IAnalyzeRequster {

    private static final String API_PATH = "/api/v1/analyze";
    /**
     * Shared Moshi instance; the AppCategory adapter maps enum names it does not know to null
     * instead of failing the whole parse.
     */
    private static final Moshi MOSHI = new Moshi.Builder()
            .add(AppCategory.class, EnumJsonAdapter.create(AppCategory.class).withUnknownFallback(null))
            .build();

    private final URL url;
    private final int connectTimeout;
    private final int ioTimeout;

    public HttpAnalyzeRequster(final URI apiServerURI, final int connectTimeout, final int ioTimeout) {
        try {
            this.url = apiServerURI.resolve("/").resolve(API_PATH).toURL();
        }catch (Exception ex) {
            throw new IllegalArgumentException("Failed to create API URL.", ex);
        }

        this.connectTimeout = connectTimeout;
        this.ioTimeout = ioTimeout;
    }

    @Override
    public List<AppAnalyzeResult> request(final String uuid,
                                          final String token,
                                          final List<AppInfo> appList,
                                          final DetectType detectType,
                                          final String implementation,
                                          final String encryptedDeviceInfo) {
        try {
            // The cast holds when the factory builds this class, since it does so only for http
            // and https URIs.
            var connection = (HttpURLConnection) this.url.openConnection();
            try {
                connection.setConnectTimeout(this.connectTimeout);
                connection.setReadTimeout(this.ioTimeout);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");

                // The body has to be fully written before getResponseCode, which completes the
                // request and waits for the reply.
                var out = connection.getOutputStream();
                try (var writer = Okio.buffer(Okio.sink(out))) {
                    MOSHI.adapter(DetectRequest.class).toJson(writer, new DetectRequest(uuid, token, appList, encryptedDeviceInfo, detectType, implementation));
                    out.flush();
                }finally {
                    if (out != null) {
                        out.close();
                    }
                }

                // Only exactly 200 counts as success; any other 2xx code is treated as a failure.
                if (connection.getResponseCode() != 200) {
                    throw new IllegalStateException("Failed to analyze apps. Server returned non 200 Status code. Code : " + connection.getResponseCode());
                }

                var in = connection.getInputStream();
                try {
                    // A JSON null body makes fromJson return null, which requireNonNull turns into
                    // a NullPointerException that is wrapped below.
                    return Objects.requireNonNull(MOSHI.adapter(DetectResult.class).fromJson(Okio.buffer(Okio.source(in))), "Failed to parse response.").getApps();
                }finally {
                    if (in != null) {
                        in.close();
                    }
                }

            }finally {

                connection.disconnect();
            }
        }catch (Exception ex) {
            // Also wraps the IllegalStateException thrown for a non-200 status, so that case
            // arrives nested one level deeper.
            throw new IllegalStateException("Failed to analyze apps.", ex);
        }
    }
}
