/*
 * Sends GameU-layer log lines to the shared Logger under the tag GameUSDK; w goes through printLog
 * and e through printErrorLog.
 */
package com.game.usdk.xutils.tools.log;

import com.branefen.baselibs.utils.Logger;

/**
 * Log of the GameU layer, written through the SDK logger.
 */
public class LoggerU {
    private static final String TAG = "GameUSDK";

    public static void setDebugLevel(int level) {
        Logger.setDebugLevel(level);
    }

    public static void i(String msg) {
        Logger.i(TAG, msg);
    }

    public static void w(String msg) {
        Logger.printLog(TAG, msg);
    }

    public static void e(String msg) {
        Logger.printErrorLog(TAG, msg);
    }
}
