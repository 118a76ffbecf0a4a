package com.valreza.corelib.net.http;

import java.util.Objects;

// Identifies one WebSocket connection: its kind and its URL.
public final class SocketKey {

    public enum SocketType {
        SNAPSHOT, REALTIME
    }

    private final SocketType type;
    private final String url;

    public SocketKey(SocketType type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SocketKey)) return false;
        SocketKey other = (SocketKey) o;
        return type == other.type && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url);
    }
}
