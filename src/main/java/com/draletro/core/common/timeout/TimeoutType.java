/*
 * Shared tag names and intervals, so every caller refers to the same TimeoutManager entry. of
 * returns the name unchanged, so a tag built with it matches the constant of the same text.
 */
package com.draletro.core.common.timeout;

/**
 * Timer tags and intervals (ms) used with TimeoutManager.
 */
public final class TimeoutType {
    public static final String LAUNCH_TIMEOUT = "LAUNCH_TIMEOUT";
    public static final String FIRST_FRAME_TIMEOUT = "FIRST_FRAME_TIMEOUT";
    public static final String CHECK_TAG = "CHECK_TAG";
    public static final long CHECK_INTERVAL = 5000L;
    public static final String DEBUG_INFO = "DEBUG_INFO";
    public static final long DEBUG_INFO_INTERVAL = 1000L;
    public static final String LS_HELLO = "LS_HELLO";
    public static final long LS_HELLO_TIMEOUT = 10000L;

    private TimeoutType() {
    }

    public static String of(String name) {
        return name;
    }
}
