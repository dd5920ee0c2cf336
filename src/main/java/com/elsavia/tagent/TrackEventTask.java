/*
 * Turns one tracked event into a cache entry and schedules writing it out. A TreeMap fixes the
 * attribute order so equal attribute sets count under one key; for example, code 7 with {b=2, a=1}
 * gives ev_id=7`a=1`b=2`. Each event cancels the pending flushTask and posts it again, so the
 * delay restarts with every event.
 */
package com.elsavia.tagent;

import com.elsavia.tagent.monitor.MonitorStats;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Runs on the agent's worker thread: counts the event under its line key ("ev_id=code`k=v`...",
 * attributes sorted), then flushes to file at once when the batch is full, else after the
 * interval.
 */
public class TrackEventTask implements Runnable {
    private final TagentManager manager;
    private final HashMap<String, String> attrs;
    private final String eventCode;

    public TrackEventTask(TagentManager manager, HashMap<String, String> attrs, String eventCode) {
        this.manager = manager;
        this.attrs = attrs;
        this.eventCode = eventCode;
    }

    @Override
    public void run() {
        StringBuilder key = new StringBuilder("ev_id=").append(eventCode).append('`');
        if (attrs != null) {
            for (java.util.Map.Entry<String, String> e : new TreeMap<>(attrs).entrySet()) {
                key.append(e.getKey()).append('=').append(e.getValue()).append('`');
            }
        }
        manager.eventCache.add(key.toString());
        if (Debug.enabled) {
            MonitorStats.record("on_event.log", MonitorStats.eventCount() + 1);
        }
        // Removing first keeps at most one flush queued on the handler.
        manager.handler.removeCallbacks(manager.flushTask);
        if (manager.eventCache.size() >= manager.uploadBatchSize) {
            manager.flushTask.run();
        } else {
            manager.handler.postDelayed(manager.flushTask, manager.uploadIntervalMs);
        }
    }
}
