/*
 * Singleton whose release hands off to MonitorManager.release, stopping the monitor and dropping
 * its units.
 */
package com.draletro.play.binding.monitor;

/**
 * Ends the monitoring of a session.
 */
public class MonitorStats {
    private static final MonitorStats instance = new MonitorStats();

    public static MonitorStats getInstance() {
        return instance;
    }

    public void release() {
        MonitorManager.getInstance().release();
    }
}
