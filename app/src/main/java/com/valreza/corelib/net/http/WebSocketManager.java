/*
 * Keeps one shared OkHttp client and at most one WebSocket per SocketKey, and fans each socket's
 * events out to every SocketEventDispatcher attached for that key. connect registers the socket
 * before the handshake finishes, and the private InternalListener reports open, message, close and
 * failure events through the notify methods. Notifications reach only the dispatchers present at
 * that moment, so a dispatcher attached after the socket opens misses the connected event.
 * Detaching the last dispatcher for a key closes its socket.
 */
package com.valreza.corelib.net.http;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager {
	public static String decodeString(Object s) {
		return (String) s;
	}

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile WebSocketManager instance;
    private final OkHttpClient client;
    /**
     * Holds sockets that are still connecting as well as open ones. An entry leaves when
     * closeSocket runs, or when the listener sees a close or failure for that exact socket.
     */
    private final Map<SocketKey, WebSocket> sockets = new ConcurrentHashMap<>();

    private final Object dispatcherLock = new Object();
    private final Object connectLock = new Object();

    private final Map<SocketKey, Set<SocketEventDispatcher>> dispatchers = new ConcurrentHashMap<>();

    private WebSocketManager() {
        // Connect attempts time out after 10 seconds, and open sockets send a ping every 20
        // seconds.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .build();
    }

    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) instance = new WebSocketManager();
            }
        }
        return instance;
    }

    /* ===========================
       디스패처 관리
       =========================== */

    public void attachDispatcher(SocketKey key, SocketEventDispatcher dispatcher) {
        // 키별로 여러 디스패처를 붙일 수 있음
        if (key == null || dispatcher == null) return;

        // On API 24 and above, computeIfAbsent creates the set atomically. Below that level, a
        // double check guarded by dispatcherLock does the same work.
        if (Build.VERSION.SDK_INT >= 24) {
            WebSocketManager.this.dispatchers
                    .computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet())
                    .add(dispatcher);
            return;
        }

        Set<SocketEventDispatcher> set = dispatchers.get(key);
        if (set != null) {
            set.add(dispatcher);
            return;
        }

        synchronized (dispatcherLock) {
            set = dispatchers.get(key);
            if (set == null) {
                set = Collections.newSetFromMap(new ConcurrentHashMap<>());
                dispatchers.put(key, set);
            }
            set.add(dispatcher);
        }
    }

    public void detachDispatcher(SocketKey key, SocketEventDispatcher dispatcher) {
        if (key == null || dispatcher == null) return;
        synchronized (dispatcherLock) {
            Set<SocketEventDispatcher> set = dispatchers.get(key);
            if (set == null) return;
            set.remove(dispatcher);

            // 디스패처가 하나도 남지 않으면 소켓을 닫는다
            if (set.isEmpty()) {
                // The entry is removed before closeSocket runs, so the notifyDisconnected inside
                // it finds no set and no dispatcher hears of this close.
                dispatchers.remove(key);
                closeSocket(key);
            }
        }
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null key throws NullPointerException here instead
     * of returning false.
     */
    public boolean isConnected(SocketKey key) {
        // 연결 시도 중인 소켓도 연결된 것으로 본다
        if (sockets.containsKey(key)) return true;
        return false;
    }

    /* ===========================
       연결/송수신/해제
       =========================== */

    public void connect(SocketKey key) {
        if (key == null) return;
        // A lock-free early exit for a key that already has a socket. The check is repeated under
        // connectLock so that two racing callers create only one socket.
        if (sockets.containsKey(key)) return;

        synchronized (connectLock) {
            if (sockets.containsKey(key)) return;

            // The URL comes from key.getUrl(). newWebSocket starts the handshake asynchronously,
            // and the InternalListener bound to this key receives its outcome.
            Request req = new Request.Builder().url(key.getUrl()).build();
            WebSocket ws = client.newWebSocket(req, new InternalListener(key));
            // 중요: 바로 put - 연결 중에도 상태/동시연결 가드에 사용
            sockets.put(key, ws);
        }
    }

    public void send(SocketKey key, String message) {
        // Messages are dropped silently when either argument is null or no socket exists for the
        // key. A socket that is still connecting is handed the message too.
        if (key == null || message == null) return;
        WebSocket ws = sockets.get(key);
        if (ws != null) {
            ws.send(message);
        }
    }

    private void closeSocket(SocketKey key) {
        if (key == null) return;
        // Removing first makes the later onClosed callback fail its remove(key, webSocket) check,
        // so dispatchers get a single disconnect notice, sent here even when no socket was
        // registered. 1000 is the normal-closure status code.
        WebSocket ws = sockets.remove(key);
        if (ws != null) {
            ws.close(1000, "close");
        }
        notifyDisconnected(key);
    }

    /**
     * 열려 있는 모든 소켓을 닫는다.
     */
    public void disconnectAll() {
        // Iterates over a copy because closeSocket removes entries from sockets. Attached
        // dispatchers stay registered and are told of each disconnect.
        for (SocketKey key : new ArrayList<>(sockets.keySet())) {
            closeSocket(key);
        }
    }

    /* ===========================
       디스패처 알림
       =========================== */

    private void notifyConnected(SocketKey key) {
        // Only dispatchers in the set at call time are notified. The set is concurrent, so an
        // attach or detach during the loop does not throw.
        Set<SocketEventDispatcher> set = dispatchers.get(key);
        if (set == null) return;
        for (SocketEventDispatcher dispatcher : set) {
            if (dispatcher != null) {
                dispatcher.dispatchConnected(key);
            }
        }
    }

    private void notifyDisconnected(SocketKey key) {
        Set<SocketEventDispatcher> set = dispatchers.get(key);
        if (set == null) return;
        for (SocketEventDispatcher dispatcher : set) {
            if (dispatcher != null) {
                dispatcher.dispatchDisconnected(key);
            }
        }
    }

    private void notifyMessage(SocketKey key, byte[] data) {
        Set<SocketEventDispatcher> set = dispatchers.get(key);
        if (set == null) return;
        for (SocketEventDispatcher dispatcher : set) {
            if (dispatcher != null) {
                dispatcher.dispatchMessage(key, data);
            }
        }
    }

    private void notifyError(SocketKey key, Throwable t) {
        Set<SocketEventDispatcher> set = dispatchers.get(key);
        if (set == null) return;
        for (SocketEventDispatcher dispatcher : set) {
            if (dispatcher != null) {
                dispatcher.dispatchError(key, t);
            }
        }
    }

    /* ===========================
       내부 리스너
       =========================== */

    private class InternalListener extends WebSocketListener {
        private final SocketKey key;
        InternalListener(SocketKey key) { this.key = key; }

        private Set<SocketEventDispatcher> getDispatchers() {
            return dispatchers.get(key);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            notifyConnected(key);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Text frames are converted to UTF-8 bytes so dispatchers receive every message as
            // byte[], the same as binary frames.
            notifyMessage(key, text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            notifyMessage(key, bytes.toByteArray());
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // 이미 closeSocket에서 제거되고 알림이 나갔거나, 같은 키로 새 소켓이 연결됨
            if (!sockets.remove(key, webSocket)) return;
            notifyDisconnected(key);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Acts only if this exact socket is still registered, so a failure after closeSocket,
            // or after a newer socket took the key, is ignored. Otherwise dispatchers get the
            // error first, then the disconnect.
            if (!sockets.remove(key, webSocket)) return;
            notifyError(key, t);
            notifyDisconnected(key);
        }
    }
    public static String xorDecodeString(Object o) {
        String value = (String) o;
        int len = value.length();
        char key1 = 0x49;
        char key2 = 0x72;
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

	public static String decodeXor(Object s) {
		return (String) s;
	}
}
