/*
 * Routes messages to VIULogger's error and info calls, always under the single tag Logger2, so
 * callers cannot set their own tag.
 */
package com.draletro.core.common.log;

/**
 * Static logging shortcuts over VIULogger.
 */
public class Logger2 {
    private static final String TAG = "Logger2";

    public static void error(String message) {
        VIULogger.e(TAG, message);
    }

    public static void info(String message) {
        VIULogger.i(TAG, message);
    }
}
