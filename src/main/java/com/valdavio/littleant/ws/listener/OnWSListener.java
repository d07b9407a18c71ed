package com.valdavio.littleant.ws.listener;

import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * Callbacks of a socket connection, called on the main thread.
 */
public interface OnWSListener {
    void onConnect(boolean isReconnect);

    void onClose();

    void onMessage(JsonProtocol protocol);

    void onError(String error);

    void onWarn(String warn);
}
