/*
 * Keeps one listener list per application context. Each protocol goes to every listener
 * synchronously, on the sender's thread, in the order they were added.
 */
package com.valdavio.littleant.ws.client;

import android.content.Context;

import com.valdavio.littleant.base.BaseFragment.OnBroadcastRecieverListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app broadcast of protocols between screens and connections.
 */
public class BroadCastConnection {
    private static BroadCastConnection instance;
    private final Context context;
    /**
     * Copy-on-write lets a listener add or remove listeners during delivery; the loop goes over
     * the list as it was when delivery began.
     */
    private final List<OnBroadcastRecieverListener> listeners = new CopyOnWriteArrayList<>();

    private BroadCastConnection(Context context) {
        this.context = context;
    }

    public static synchronized BroadCastConnection getInstance(Context context) {
        // A new application context replaces the instance, and its listeners are lost.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BroadCastConnection(context.getApplicationContext());
        }
        return instance;
    }

    public void addOnBroadCastReceiver(OnBroadcastRecieverListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per broadcast.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeBroadCaseReceiver(OnBroadcastRecieverListener listener) {
        listeners.remove(listener);
    }

    public void sendBroadCast(JsonProtocol protocol) {
        for (OnBroadcastRecieverListener listener : listeners) {
            listener.onReceive(protocol);
        }
    }
}
