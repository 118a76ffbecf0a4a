/*
 * Tracks WebSocket subscriptions per SocketKey and relays socket events to a single listener. The
 * first subscribe for a key creates a SubscriptionState and a dispatcher attached to
 * WebSocketManager. It then stores the messages and asks the manager to connect. The messages go
 * out at once if the socket is already connected, otherwise from onConnected. Incoming payloads
 * and errors are wrapped in AsyncHttpResponseEvent objects and handed to the current listener.
 * unsubscribe removes both map entries and detaches the dispatcher.
 */
package com.valreza.corelib.net;

import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.net.http.SocketKey;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.net.http.WebSocketManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SocketSubscriptions implements SocketEventDispatcher.UiSocketCallback {
    /**
     * Each callback copies this into a local before the null check, so the value it checked is the
     * one it calls.
     */
    AsyncHttpResponseListener listener;
    /**
     * Guards only state creation in getOrCreateState; lookups and removals rely on the concurrent
     * maps alone.
     */
    private final Object lock = new Object();

    private final Map<SocketKey, SubscriptionState> subscriptions = new ConcurrentHashMap<>();
    /**
     * One dispatcher per key, kept so unsubscribe can detach the same instance that was attached.
     */
    private final Map<SocketKey, com.valreza.corelib.net.http.SocketEventDispatcher> dispatchers = new ConcurrentHashMap<>();

    public void setListener(AsyncHttpResponseListener listener) {
        this.listener = listener;
    }

    public void subscribe(SocketKey socketKey, Set<String> subscribeMessages) {
        SubscriptionState state = getOrCreateState(socketKey);
        // Replaces, rather than merges, any earlier message set for this key.
        state.subscribeMessages.clear();
        state.subscribeMessages.addAll(subscribeMessages);
        // connect is requested on every subscribe, even when the key already has a state.
        WebSocketManager.getInstance().connect(socketKey);

        // When the socket is not up yet, onConnected sends the messages once the connection
        // arrives.
        if (state.connected) {
            sendSubscribeMessages(state);
        }
    }

    public void unsubscribe(SocketKey socketKey) {
        // A key that was never subscribed returns here, leaving the dispatcher map untouched.
        SubscriptionState state = subscriptions.remove(socketKey);
        if (state == null) return;
        com.valreza.corelib.net.http.SocketEventDispatcher dispatcher = dispatchers.remove(socketKey);
        if (dispatcher == null) return;

        dispatcher.detach();
        WebSocketManager.getInstance().detachDispatcher(socketKey, dispatcher);
    }

    private void sendSubscribeMessages(SubscriptionState state) {
        for (String message : state.subscribeMessages) {
            WebSocketManager.getInstance().send(state.socketKey, message);
        }
    }

    private SubscriptionState getOrCreateState(SocketKey socketKey) {
        // Double-checked creation: the unlocked lookup covers the common case, and the second
        // lookup under the lock stops two threads from each attaching a dispatcher for the same
        // key.
        SubscriptionState existing = subscriptions.get(socketKey);
        if (existing != null) return existing;

        synchronized (lock) {
            existing = subscriptions.get(socketKey);
            if (existing != null) return existing;

            SubscriptionState created = new SubscriptionState(socketKey);

            com.valreza.corelib.net.http.SocketEventDispatcher dispatcher = new com.valreza.corelib.net.http.SocketEventDispatcher();
            dispatcher.attach(this);
            dispatchers.put(socketKey, dispatcher);
            WebSocketManager.getInstance().attachDispatcher(socketKey, dispatcher);

            // Marks an already open socket as connected, so the subscribe that called this sends
            // its messages at once.
            if (WebSocketManager.getInstance().isConnected(socketKey)) {
                created.connected = true;
                dispatcher.dispatchConnected(socketKey);
            }
            // Stored only after the dispatcher is attached, so an unlocked lookup never sees a
            // half-built state.
            subscriptions.put(socketKey, created);
            return created;
        }
    }

    @Override
    public void onConnected(SocketKey socketKey) {
        // Events for keys with no state, such as after unsubscribe, are ignored.
        SubscriptionState state = subscriptions.get(socketKey);
        if (state == null) return;

        state.connected = true;
        sendSubscribeMessages(state);
    }

    @Override
    public void onDisconnected(SocketKey socketKey) {
        SubscriptionState state = subscriptions.get(socketKey);
        if (state == null) return;

        state.connected = false;

        // With the set cleared, a later onConnected sends nothing until subscribe supplies
        // messages again.
        state.subscribeMessages.clear();
    }

    @Override
    public void onSocketMessage(SocketKey socketKey, byte[] payload) {

        // A message event carries result code 0 and onSocketError uses -1, so a listener can tell
        // them apart by getResultCode.
        AsyncHttpResponseEvent asyncHttpResponseEvent = new AsyncHttpResponseEvent(0, null, socketKey);
        asyncHttpResponseEvent.setResultBytes(payload);
        AsyncHttpResponseListener current = listener;
        if (current != null) {
            current.receive(asyncHttpResponseEvent);
        }
    }

    @Override
    public void onSocketError(SocketKey socketKey, String message) {
        AsyncHttpResponseEvent asyncHttpResponseEvent = new AsyncHttpResponseEvent(-1, null, socketKey);
        // A null error message leaves the event with no result bytes.
        if (message != null) {
            asyncHttpResponseEvent.setResultBytes(message.getBytes(StandardCharsets.UTF_8));
        }
        AsyncHttpResponseListener current = listener;
        if (current != null) {
            current.receive(asyncHttpResponseEvent);
        }
    }
}
