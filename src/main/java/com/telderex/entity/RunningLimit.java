/*
 * Has getters only; getDeviceBlackList returns the stored array itself, so callers can change its
 * entries.
 */
package com.telderex.entity;

/**
 * Device limits of the cloud config; field names are the JSON keys.
 */
public class RunningLimit {
    private int MemoryLimit;
    private String[] DeviceBlackList;

    public int getMemoryLimit() {
        return MemoryLimit;
    }

    public String[] getDeviceBlackList() {
        return DeviceBlackList;
    }
}
