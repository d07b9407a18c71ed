package com.valdavio.littleant.modle;

/**
 * A user as a chat group lists its members.
 */
public class MessageUser extends Users {
}
