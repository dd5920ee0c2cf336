/*
 * Holds the process-wide debug switch and the debug game id.
 */
package com.draletro.core.debug;

/**
 * Debug mode of the SDK: prepare succeeds at once and play starts the given game id. Off unless
 * a debug_set command turns it on.
 */
public class DebugMode {
    private static boolean enabled;
    public static String gameId;

    /** Starts a session: the debug game id of an earlier one is dropped; the mode stays. */
    public static void init() {
        // The enabled flag survives init, so debug mode carries over into the next session.
        gameId = null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Package-private: only code in this package, such as DebugCommands, can switch it.
     */
    static void setEnabled(boolean on) {
        enabled = on;
    }
}
