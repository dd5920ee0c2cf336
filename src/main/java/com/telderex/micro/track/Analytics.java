/*
 * Static access to the common parameters of the event package's tracker. put stores a non-null key
 * and value in EventReporter.tracker.config.commonParams, and the typed helpers box their argument
 * into put. enabled is a separate public flag that is read through isEnabled.
 */
package com.telderex.micro.track;

import com.telderex.micro.event.EventReporter;

/**
 * Common properties of the project's own analytics: they go into every uploaded event.
 */
public class Analytics {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Dropped before EventTrack.initialize has made the tracker, and for null values.
     */
    public static void put(String key, Object value) {
        if (EventReporter.tracker != null && key != null && value != null) {
            EventReporter.tracker.config.commonParams.put(key, value);
        }
    }

    public static void putInt(String key, int value) {
        // The boxed int is never null, so it is stored whenever a tracker exists.
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }
}
