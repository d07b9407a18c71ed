/*
 * A page that reports whether its screen has changed.
 */
package com.valdavio.littleant;

public interface IndexPage {
    boolean isScreenChange();
}
