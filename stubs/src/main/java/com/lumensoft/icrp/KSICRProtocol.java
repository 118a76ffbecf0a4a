// Stand-in for the certificate SDK's import/export relay protocol (com.lumensoft.icrp): reads
// and saves the certificate files of the store; the relay server steps (import1/import2/export1)
// answer with a network failure when the relay is not reachable.
package com.lumensoft.icrp;

import android.content.Context;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Hashtable;

public class KSICRProtocol {

    private final String host;
    private final int port;

    public KSICRProtocol(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private boolean reachable() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Hashtable<String, String> failure() {
        Hashtable<String, String> h = new Hashtable<>();
        h.put("result", "-1");
        h.put("description", "relay not reachable");
        return h;
    }

    public Hashtable<String, String> import1() {
        return failure();
    }

    public Hashtable import2() {
        return failure();
    }

    public Hashtable export1(byte[] cert, byte[] key, String password) {
        if (cert == null || key == null) {
            Hashtable<String, String> h = failure();
            h.put("description", "no certificate");
            return h;
        }
        return failure();
    }

    public byte[] getCert(String path) {
        return read(path, KSCertificate.CERT_FILE);
    }

    public byte[] getKey(String path) {
        return read(path, KSCertificate.KEY_FILE);
    }

    private static byte[] read(String path, String name) {
        try {
            return Files.readAllBytes(new File(path, name).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves an imported certificate and key as a new folder of the store. */
    public void saveCertAndKey(byte[] cert, byte[] key, Context context) throws IOException {
        File root = KSCertificateManager.getStoreDir(context);
        if (root == null || cert == null || key == null) {
            throw new IOException("no store or data");
        }
        String name;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            name = sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        File dir = new File(root, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Files.write(new File(dir, KSCertificate.CERT_FILE).toPath(), cert);
        Files.write(new File(dir, KSCertificate.KEY_FILE).toPath(), key);
    }
}
