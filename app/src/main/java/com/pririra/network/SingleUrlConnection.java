package com.pririra.network;

import android.os.Handler;
import android.os.Looper;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.network.dto.ResponseServiceDataJsonData;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP POST of a JSON body on a worker thread; the answer is parsed (and decrypted with the given key)
 * by ResponseServiceDataJsonData and handed to the listener on the main thread.
 */
public class SingleUrlConnection {

    public interface OnHttpConnectionListener {
        void onConnectionResult(ResponseModelData resData, String result);

        void onConnectionFail(String result, int responseCode, String reason);

        void onCanceled();
    }

    public interface onHttpConnectionPublicKeyListener {
        void onConnectionPublicKeyResult(ResponseModelPublicKeyData publicKeyData, String result);

        void onCanceled();
    }

    static final int TIMEOUT_MS = 10000;

    /** Result of one POST: the HTTP code and body, or the failure's message. */
    static final class Reply {
        int code = -1;
        String body;
        String error;
    }

    static Reply post(String url, String body, LauncherNetworkHandler.ContentType contentType) {
        Reply reply = new Reply();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType == LauncherNetworkHandler.ContentType.FORM
                    ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            reply.code = conn.getResponseCode();
            InputStream in = reply.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = is.read(b)) != -1) buf.write(b, 0, n);
                }
            }
            reply.body = buf.toString("UTF-8");
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            reply.error = e.getClass().getSimpleName() + ": " + e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return reply;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void setOnHttpConnectionListener(final OnHttpConnectionListener listener, final String url,
                                            final String jsonData, final LauncherNetworkHandler.ContentType contentType,
                                            final String aesKey) {
        if (listener == null) return;
        if (StringUtil.isBlank(url) || jsonData == null) {
            listener.onCanceled();
            return;
        }
        new Thread(() -> {
            Reply reply = post(url, jsonData, contentType);
            MAIN.post(() -> {
                if (reply.error != null) {
                    listener.onConnectionFail(reply.error, reply.code, "");
                } else if (reply.code != HttpURLConnection.HTTP_OK) {
                    listener.onConnectionFail(reply.body == null ? "" : reply.body, reply.code, String.valueOf(reply.code));
                } else {
                    ResponseServiceDataJsonData parser = new ResponseServiceDataJsonData();
                    ResponseModelData data = parser.parseJSONData(reply.body, aesKey);
                    listener.onConnectionResult(data, parser.getResultCode());
                }
            });
        }).start();
    }

    public void setOnHttpConnectionPublicKeyListener(final onHttpConnectionPublicKeyListener listener, final String url,
                                                     final String jsonData, final LauncherNetworkHandler.ContentType contentType) {
        if (listener == null) return;
        if (StringUtil.isBlank(url) || jsonData == null) {
            listener.onCanceled();
            return;
        }
        new Thread(() -> {
            Reply reply = post(url, jsonData, contentType);
            MAIN.post(() -> {
                if (reply.error != null || reply.code != HttpURLConnection.HTTP_OK) {
                    listener.onConnectionPublicKeyResult(null, null);
                } else {
                    ResponseServiceDataJsonData parser = new ResponseServiceDataJsonData();
                    ResponseModelPublicKeyData data = parser.parseJSOPublicKeyData(reply.body);
                    listener.onConnectionPublicKeyResult(data, data == null ? null : parser.getResultCode());
                }
            });
        }).start();
    }
}
