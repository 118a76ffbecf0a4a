package com.valreza.corelib.net.http;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// Wraps a socket factory so that its sockets offer only TLS protocols (no SSLv3) on old devices.
public class TlsOnlySocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory factory;
    private final boolean debug;

    public TlsOnlySocketFactory(SSLSocketFactory factory, boolean debug) {
        this.factory = factory;
        this.debug = debug;
    }

    private Socket tlsOnly(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String p : ssl.getSupportedProtocols()) {
                if (p.startsWith("TLS")) {
                    protocols.add(p);
                }
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
            if (debug) {
                Log.d("TlsOnlySocketFactory", "protocols " + protocols);
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return tlsOnly(factory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tlsOnly(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tlsOnly(factory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tlsOnly(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tlsOnly(factory.createSocket(address, port, localAddress, localPort));
    }
}
