// Stand-in for the call-services SDK's servers (com.pririra): the service-config file the host names
// (GET, answered with the config set here), the JSON API (POST of registration/ACK/service/delete/agreement/
// feedback, answered with a result JSON AES-256/CBC/PKCS5 encrypted as the SDK decrypts it: key and IV
// are the bytes of the response key and IV zero-filled to 32/16 bytes, Base64), the KMS public-key call (POST answered in
// plain JSON) and the TLS socket of the in-call viewers (packets of a 9-byte header holding the packet's
// total length in digits, padded, then the JSON body; each packet is recorded and answered with the same
// packet, so the client's pending packet id is confirmed). Every request is recorded. Listens on 127.0.0.1 only.
package com.pririra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public final class PririraServer {

    /** One request as it arrived: method, path and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, String> apiAnswers = new ConcurrentHashMap<>();
    private final Map<String, String> plainAnswers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<String> socketLines = new CopyOnWriteArrayList<>();
    private volatile String responseKey = "";
    private volatile String responseIv = "";
    private ServerSocket tls;

    private PririraServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port). */
    public static PririraServer start(int port) throws IOException {
        return new PririraServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    /** The file GET answers on this path (the service config the SDK downloads). */
    public void setConfig(String path, String content) {
        configs.put(path, content);
    }

    /** The result JSON a POST on this path gets, encrypted with the response key. */
    public void setApiAnswer(String path, String json) {
        apiAnswers.put(path, json);
    }

    /** A plain JSON answer of a POST on this path (the KMS public-key call). */
    public void setPlainAnswer(String path, String json) {
        plainAnswers.put(path, json);
    }

    /** The key and IV the SDK decrypts API answers with. */
    public void setResponseKey(String key, String iv) {
        responseKey = key == null ? "" : key;
        responseIv = iv == null ? "" : iv;
    }

    public List<Request> getRequests() {
        return requests;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(new Request(ex.getRequestMethod(), path, body));
        String answer = null;
        if ("GET".equals(ex.getRequestMethod())) {
            answer = configs.get(path);
        } else if (plainAnswers.containsKey(path)) {
            answer = plainAnswers.get(path);
        } else if (apiAnswers.containsKey(path)) {
            answer = encrypt(apiAnswers.get(path), responseKey, responseIv);
        }
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String encrypt(String text, String key, String ivText) {
        try {
            byte[] k = new byte[32];
            byte[] iv = new byte[16];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            byte[] ib = ivText.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(kb.length, 32));
            System.arraycopy(ib, 0, iv, 0, Math.min(ib.length, 16));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the viewers' TLS socket on 127.0.0.1 with the given server context; returns its port. */
    public int startTlsSocket(SSLContext context) throws IOException {
        tls = context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!tls.isClosed()) {
                try {
                    Socket s = tls.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return tls.getLocalPort();
    }

    private void serve(Socket s) {
        try (Socket socket = s;
             InputStream in = socket.getInputStream();
             OutputStream out = socket.getOutputStream()) {
            while (true) {
                byte[] header = in.readNBytes(9);
                if (header.length < 9) {
                    return;
                }
                String digits = new String(header, StandardCharsets.US_ASCII).replaceAll("[^0-9]", "");
                int total = digits.isEmpty() ? 9 : Integer.parseInt(digits);
                byte[] body = in.readNBytes(Math.max(0, total - 9));
                socketLines.add(new String(body, StandardCharsets.UTF_8));
                out.write(header);
                out.write(body);
                out.flush();
            }
        } catch (IOException | NumberFormatException ignored) {
        }
    }

    public List<String> getSocketLines() {
        return socketLines;
    }

    public void stop() {
        http.stop(0);
        if (tls != null) {
            try {
                tls.close();
            } catch (IOException ignored) {
            }
        }
    }
}
