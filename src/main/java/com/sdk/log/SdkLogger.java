/*
 * Writes to Logcat only when debug is Boolean.TRUE; a null or false flag drops the message
 * silently.
 */
package com.sdk.log;

import android.util.Log;

/**
 * Logs only when the caller's debug flag is set.
 */
public class SdkLogger {

    public static void log(String tag, String message, Boolean debug) {
        if (Boolean.TRUE.equals(debug)) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message, Boolean debug) {
        if (Boolean.TRUE.equals(debug)) {
            Log.e(tag, message);
        }
    }
}
