package com.valdavio.littleant.modle;

/**
 * The user that logged in on this phone.
 */
public class LoginUser extends Users {
}
