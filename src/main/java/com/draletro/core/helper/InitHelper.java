/*
 * Lazily created singleton that logs the end of init on the startup timeline and logs a release at
 * most once per start. releaseInstance drops it, so the next getInstance makes a fresh one.
 */
package com.draletro.core.helper;

import com.draletro.core.common.log.TimelineLogger;

/**
 * Marks the end of SDK init on the startup timeline, and its teardown.
 */
public class InitHelper {
    private static InitHelper instance;
    private boolean started;

    public static synchronized InitHelper getInstance() {
        if (instance == null) {
            instance = new InitHelper();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void start() {
        started = true;
        TimelineLogger.logStep("SDK: init done");
    }

    public void stop() {
        // The flag makes stop log only after a start, and only once for each start.
        if (started) {
            started = false;
            TimelineLogger.logStep("SDK: released");
        }
    }
}
