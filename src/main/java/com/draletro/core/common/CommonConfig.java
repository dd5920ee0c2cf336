package com.draletro.core.common;

/**
 * Logging switches of the SDK: logcat output, log files and detail debug logging.
 */
public class CommonConfig {
    /** Water logs go to logcat before the logger is set up. */
    public static boolean showLog = true;
    /** Log lines are written to the log files. */
    public static boolean saveLogFile = true;
    /** Log lines are also printed to logcat. */
    public static boolean logcatEnabled = true;
    /** Debug output of the quality reports. */
    public static boolean enabled = false;
}
