/*
 * Debug-only logging under the MICRO_SDK tag: nothing is written unless debug is true. Each line
 * is prefixed with its tag and suffixed with the calling class's file name and line number, taken
 * from the current stack.
 */
package com.telderex.micro.log;

import android.util.Log;

import java.util.Formatter;

public class Logger2 {

    public static boolean debug = false;

    public static String buildMessage(String tag, String log) {
        String extraMsg = "";
        try {
            // Frame 4 is used as the caller's location, which depends on buildMessage being
            // reached through logDebug or logError. A shorter stack throws, the exception is
            // caught below, and the suffix is left empty.
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String cName = stackTrace[4].getClassName();
            String[] split = cName.split("\\.");
            if (split.length > 0) {
                cName = split[split.length - 1];
            }
            // Nested and anonymous class names are cut at the first $, so com.a.Foo$Inner is
            // printed as Foo.java with its line number.
            if (cName.contains("$")) {
                cName = cName.split("\\$")[0];
            }

            Formatter formatter = new Formatter();
            try {
                extraMsg = formatter.format("(%s.java:%d)", cName, stackTrace[4].getLineNumber())
                        .toString();
            } finally {
                formatter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new StringBuilder().append("[").append(tag).append("] ").append(log)
                .append(extraMsg).toString();

    }

    public static void logDebug(String tag, String log) {
        if (debug) {
            Log.d("MICRO_SDK", buildMessage(tag, log));
        }
    }

    public static void logError(String tag, String log) {
        if (debug) {
            Log.e("MICRO_SDK", buildMessage(tag, log));
        }
    }
}
