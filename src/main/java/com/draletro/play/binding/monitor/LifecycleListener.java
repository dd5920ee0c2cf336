/*
 * MonitorManager calls onCreate at stream start and onDestroy at stream stop for each unit.
 */
package com.draletro.play.binding.monitor;

/**
 * A unit that the monitor creates with the session and destroys with it.
 */
public interface LifecycleListener {
    void onCreate();

    void onDestroy();

    boolean isBlocking();
}
