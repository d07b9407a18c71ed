/*
 * A login message: a JsonProtocol built with a given command that adds nothing else.
 */
package com.valdavio.littleant.ws.protocol;

/**
 * 登录协议
 */
public class LoginProtocol extends JsonProtocol {

    public LoginProtocol(String command) {
        super(command);
    }


}
