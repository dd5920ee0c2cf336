/*
 * Lazily created singleton whose id and time are fixed when it is first built, so they stay the
 * same for the whole process.
 */
package com.game.module.libs.utils;

import java.util.UUID;

/**
 * This run's activation id and time (seconds).
 */
public class PhoneInfo {
    private static PhoneInfo instance;
    private final String guid = UUID.randomUUID().toString();
    /**
     * Unix time in whole seconds, e.g. 1700000000123 ms gives "1700000000".
     */
    private final String activeTime = String.valueOf(System.currentTimeMillis() / 1000);

    public static synchronized PhoneInfo getInstance() {
        if (instance == null) {
            instance = new PhoneInfo();
        }
        return instance;
    }

    public String getGuid() {
        return guid;
    }

    public String getActiveTime() {
        return activeTime;
    }
}
