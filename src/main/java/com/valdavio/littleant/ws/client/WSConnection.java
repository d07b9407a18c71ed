/*
 * Keeps one WebSocket for the saved login user on a path that each subclass supplies.
 * connectIfLoggedIn builds a client whose callbacks run on the socket library's own thread.
 * Incoming text is parsed there, and every listener call is posted to the main looper. send writes
 * at once while the socket is open and otherwise queues the JSON text. onOpen sends the login and
 * then flushes that queue under the same lock. disconnected resets state only for the client that
 * is still current, so a replaced socket closing late does not disturb its successor.
 */
package com.valdavio.littleant.ws.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valdavio.littleant.App;
import com.valdavio.littleant.app.WatchApp;
import com.valdavio.littleant.modle.LoginUser;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.BaseProtocol;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.LoginProtocol;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One socket of the logged-in user at ws://MOBILE_DOMAIN:8090/path. It logs in with the user's id
 * once open, queues what is sent before that, and calls its listeners on the main thread.
 */
public abstract class WSConnection {
    protected final Context context;
    /**
     * Every listener callback is posted through this handler, so listeners run on the main thread
     * although socket events arrive elsewhere.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets the posted loops iterate a snapshot while listeners are added or removed
     * from another thread.
     */
    private final List<OnWSListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Texts sent before the socket opens, kept in call order and guarded by locking this list
     * together with open; close does not clear it, so they wait for the next socket that opens.
     */
    private final List<String> queue = new ArrayList<>();
    private WebSocketClient client;
    /**
     * The url followed by the user id, e.g. "<url>" + 1001 gives "<url>1001"; comparing it lets
     * repeated calls skip reconnecting.
     */
    private String connectedTo;
    /**
     * True only between onOpen and disconnected; it is read and written under the queue lock so
     * send and the flush agree.
     */
    private boolean open;

    protected WSConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract String getPath();

    /**
     * Opens the socket for the saved user, or again when the user or the host has changed.
     */
    protected synchronized void connectIfLoggedIn() {
        LoginUser user = App.getInstance(context).getLoginUsers();
        // With no saved user nothing is opened and any existing client is left as it is.
        if (user == null) return;
        final long userId = user.getColUid();
        String url = "ws://" + WatchApp.MOBILE_DOMAIN + ":8090" + getPath();
        // A client object counts as current even while it is still connecting, so a second call
        // during the handshake does not open another socket.
        if (client != null && (url + userId).equals(connectedTo)) return;
        // The old socket is closed and client is nulled first, so the old socket's later onClose
        // fails the identity check in disconnected.
        close();
        connectedTo = url + userId;
        // Inside this anonymous subclass, an unqualified send(String) resolves to
        // WebSocketClient.send, not to WSConnection.send(JsonProtocol).
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The login goes out before the queue flush, so the server receives the user id
                // captured at connect time before any other message.
                LoginProtocol login = new LoginProtocol("login");
                login.put("userId", userId);
                send(login.toJSONString());
                // With the flag and the flush under one lock, a concurrent send either lands in
                // the queue before the flush or sees open and sends afterwards, so order is kept.
                synchronized (queue) {
                    open = true;
                    for (String text : queue) send(text);
                    queue.clear();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isReconnect is false for every open reported here.
                        for (OnWSListener listener : listeners) listener.onConnect(false);
                    }
                });
            }

            @Override
            public void onMessage(String text) {
                // Parsing happens on the socket thread; only the dispatch is posted to the main
                // thread.
                final JsonProtocol protocol = BaseProtocol.parse(text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReceived(protocol);
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A client that connectIfLoggedIn has already replaced leaves the state untouched,
                // but its listeners still receive onClose.
                disconnected(this);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnWSListener listener : listeners) listener.onClose();
                    }
                });
            }

            @Override
            public void onError(final Exception ex) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into "null".
                        for (OnWSListener listener : listeners) listener.onError(String.valueOf(ex.getMessage()));
                    }
                });
            }
        };
        client.connect();
    }

    /**
     * Locks this and then queue, the same order that close uses; send takes only queue, so the two
     * orders never cross.
     */
    private synchronized void disconnected(WebSocketClient closed) {
        if (client != closed) return;
        client = null;
        synchronized (queue) {
            open = false;
        }
    }

    /**
     * This is the default dispatch, reached on the main thread; subclasses may override it to
     * handle a protocol before or instead of the listeners.
     */
    protected void onReceived(JsonProtocol protocol) {
        for (OnWSListener listener : listeners) listener.onMessage(protocol);
    }

    /**
     * The text is rendered at call time, so a later put on the same protocol does not change a
     * message that is already queued.
     */
    public void send(JsonProtocol protocol) {
        synchronized (queue) {
            if (open) {
                client.send(protocol.toJSONString());
            } else {
                queue.add(protocol.toJSONString());
            }
        }
    }

    protected synchronized void close() {
        // Java-WebSocket's close starts the closing handshake without blocking, so state is
        // cleared on the next line rather than waiting for onClose.
        if (client != null) client.close();
        // With no client, disconnected(null) still matches the null field and sets open to false.
        disconnected(client);
    }

    public void addWSListener(OnWSListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is called once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeWSListener(OnWSListener listener) {
        listeners.remove(listener);
    }
}
