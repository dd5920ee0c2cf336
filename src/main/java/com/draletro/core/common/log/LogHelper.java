/*
 * Sends a message to VIULogger.water with the fixed level 9 and the LogHelper tag.
 */
package com.draletro.core.common.log;

/** One-line log shortcut. */
public class LogHelper {
    public static void log(String message) {
        VIULogger.water(9, "LogHelper", message);
    }
}
