package com.valdavio.littleant.modle;

/**
 * Anything that has a name to show.
 */
public class Contact {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
