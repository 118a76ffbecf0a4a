// Stand-in for the certificate SDK's relay client (com.lumensoft.ks) that moves a certificate
// from a PC by an authentication number: a line protocol over TCP to the relay
// ("CNUM" -> the number; "CERT" -> the certificate's byte count).
package com.lumensoft.ks;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class KSHsaNet {

    private final String host;
    private final int port;
    private Socket socket;

    public KSHsaNet(String host, String host2, int port, String host3, int port2, Context context) {
        this.host = host;
        this.port = port;
    }

    private String ask(String command) throws KSException {
        try {
            if (socket == null) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), 5000);
                socket.setSoTimeout(30000);
            }
            OutputStream out = socket.getOutputStream();
            out.write((command + "\n").getBytes("UTF-8"));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            if (line == null) {
                throw new KSException(KSException.NETWORK);
            }
            return line;
        } catch (KSException e) {
            throw e;
        } catch (Exception e) {
            throw new KSException(KSException.NETWORK);
        }
    }

    public String getCnum() throws KSException {
        return ask("CNUM");
    }

    public int getCertificate() throws KSException {
        try {
            return Integer.parseInt(ask("CERT").trim());
        } catch (NumberFormatException e) {
            throw new KSException(KSException.BAD_DATA);
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
        socket = null;
    }
}
