/*
 * Provides a single shared connection on /watch that reuses WSConnection's login, queueing and
 * main-thread dispatch. Each getInstance call also reconnects if needed. The constructor forwards
 * every searchWatch2GAction broadcast to the server, and it is queued until the socket opens.
 */
package com.valdavio.littleant.ws.client;

import android.content.Context;

import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * The watch socket: pushes such as unbindGuardian, and the in-app searchWatch2GAction passed on to
 * the server.
 */
public class WatchConnection extends WSConnection {
    private static WatchConnection instance;

    private WatchConnection(Context context) {
        super(context);
        BroadCastConnection.getInstance(context).addOnBroadCastReceiver(new BaseFragment.OnBroadcastRecieverListener() {
            @Override
            public void onReceive(JsonProtocol data) {
                if ("searchWatch2GAction".equals(data.getCommand())) send(data);
            }
        });
    }

    public static synchronized WatchConnection getInstance(Context context) {
        // A new instance is built when none exists or the application context differs, and the old
        // one is closed first; the connectIfLoggedIn call that follows does nothing when the same
        // user is already connected.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) instance.close();
            instance = new WatchConnection(context);
        }
        instance.connectIfLoggedIn();
        return instance;
    }

    @Override
    protected String getPath() {
        return "/watch";
    }
}
