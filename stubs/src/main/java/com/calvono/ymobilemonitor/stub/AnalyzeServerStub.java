// Stand-in for the app-monitor analysis server (POST /api/v1/analyze of
// com.calvono.ymobilemonitor.sdk.android.analyze.io.HttpAnalyzeRequster), listening on 127.0.0.1.
// It judges each app of the request by the MD5 of its APK: one on its list of flagged hashes is
// "Malware", any other "Normal"; apps sent as Deleted get no verdict. It keeps the last request.
package com.calvono.ymobilemonitor.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class AnalyzeServerStub {
    private final Set<String> flaggedMd5;
    private HttpServer server;
    private volatile JSONObject lastRequest;

    public AnalyzeServerStub(Set<String> flaggedMd5) {
        this.flaggedMd5 = flaggedMd5;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/analyze", exchange -> {
            int status = 200;
            byte[] reply;
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject req = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                lastRequest = req;
                reply = judge(req).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                reply = new byte[0];
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = new byte[0];
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public JSONObject getLastRequest() {
        return lastRequest;
    }

    private JSONObject judge(JSONObject req) throws Exception {
        JSONArray results = new JSONArray();
        JSONArray apps = req.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if ("Deleted".equals(app.optString("type"))) continue;
            JSONObject r = new JSONObject();
            r.put("packageId", app.optString("packageId"));
            r.put("category", flaggedMd5.contains(app.optString("md5Hash")) ? "Malware" : "Normal");
            results.put(r);
        }
        return new JSONObject().put("apps", results);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
