/*
 * Returns the throwable's full stack trace as one string, through the platform Log formatter.
 */
package com.draletro.player.utils;

import android.util.Log;

/**
 * Formats a throwable for the log.
 */
public class ExceptionUtils {

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
