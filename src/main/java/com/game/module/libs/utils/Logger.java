/*
 * Thin static wrappers that pass each call straight to the base library's logger, so debug
 * settings made here apply there.
 */
package com.game.module.libs.utils;

/**
 * Log of the H5 shell modules, written through the SDK logger.
 */
public class Logger {
    public static void i(String msg) {
        com.branefen.baselibs.utils.Logger.i(msg);
    }

    public static void setDebug(boolean debug) {
        com.branefen.baselibs.utils.Logger.setDebug(debug);
    }

    public static void setDebugLevel(int level) {
        com.branefen.baselibs.utils.Logger.setDebugLevel(level);
    }
}
