/*
 * Plain data holder for a watch's display name, phone number and MAC address, each a string with
 * getters and setters. Nothing checks their format, so any string, including null, is accepted.
 */
package com.valdavio.littleant.modle;

/**
 * A phone watch bound to a student.
 */
public class WatchBean {
    private String watchName;
    private String phoneNumber;
    private String macAddress;

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
