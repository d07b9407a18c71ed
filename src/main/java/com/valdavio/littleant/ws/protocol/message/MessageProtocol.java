package com.valdavio.littleant.ws.protocol.message;

import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * A command sent on the message socket.
 */
public class MessageProtocol extends JsonProtocol {
    public MessageProtocol(String command) {
        super(command);
    }
}
