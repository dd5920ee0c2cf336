/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public class Logging {
    private static Severity severity = Severity.LS_NONE;
    private static boolean logThreads;
    private static boolean logTimeStamps;

    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    public static void enableLogThreads() {
        logThreads = true;
    }

    public static void enableLogTimeStamps() {
        logTimeStamps = true;
    }

    public static void enableLogToDebugOutput(Severity level) {
        severity = level;
    }
}
