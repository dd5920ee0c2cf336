/*
 * Static switches shared by the whole process decide whether each call reaches android.util.Log.
 * Every method checks them when it is called, so changing them takes effect immediately.
 */
package com.branefen.baselibs.utils;

import android.util.Log;

/**
 * SDK log over android.util.Log. Level: 1 errors only, 2 adds info, 3 adds debug; nothing is
 * written while debug is off.
 */
public class Logger {
    private static final String TAG = "SQSDK";
    /**
     * Off by default, so nothing is logged until setDebug(true).
     */
    private static boolean debug = false;
    /**
     * Defaults to 3, so once debug is on all three kinds are written; 0 or less silences even
     * errors.
     */
    private static int debugLevel = 3;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void d(String msg) {
        printDebugLog(TAG, msg);
    }

    public static void i(String msg) {
        printLog(TAG, msg);
    }

    public static void i(String tag, String msg) {
        printLog(tag, msg);
    }

    public static void e(String msg) {
        printErrorLog(TAG, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        // String.valueOf makes a null message print as the text null.
        if (debug && debugLevel >= 3) Log.d(tag, String.valueOf(msg));
    }

    public static void printLog(String tag, String msg) {
        if (debug && debugLevel >= 2) Log.i(tag, String.valueOf(msg));
    }

    public static void printErrorLog(String tag, String msg) {
        if (debug && debugLevel >= 1) Log.e(tag, String.valueOf(msg));
    }
}
