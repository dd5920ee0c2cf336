/*
 * Counts events by key. add starts a key at 1 or increments it, snapshot returns a copy of the
 * map, and size sums the counts, so three adds of one key give size 3.
 */
package com.elsavia.tagent;

import java.util.HashMap;

/**
 * Counts of events not yet written to file, by event line key. Used on the worker thread only.
 */
public class EventCache {
    public final HashMap<String, Integer> events = new HashMap<>();

    public void add(String key) {
        Integer count = events.get(key);
        events.put(key, count == null ? 1 : count + 1);
    }

    public HashMap<String, Integer> snapshot() {
        return new HashMap<>(events);
    }

    /** Number of cached events, repeats included. */
    public int size() {
        int size = 0;
        for (int count : events.values()) {
            size += count;
        }
        return size;
    }
}
