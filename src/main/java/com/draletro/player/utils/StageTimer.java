/*
 * One process-wide instance keeps each stage's latest duration in milliseconds. The LinkedHashMap
 * keeps first-recorded order, and record is synchronized so several threads may report.
 */
package com.draletro.player.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the duration of each connection stage reported by the stream bridge.
 */
public class StageTimer {
    private static final StageTimer instance = new StageTimer();
    private final Map<String, Long> stages = new LinkedHashMap<>();

    public static StageTimer getInstance() {
        return instance;
    }

    public synchronized void record(String stage, long ms) {
        stages.put(stage, ms);
    }
}
