package com.valdavio.littleant.modle;

import java.io.Serializable;

/**
 * The wristband a user owns.
 */
public class Bracelet implements Serializable {
}
