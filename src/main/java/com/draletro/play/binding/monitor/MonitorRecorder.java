/*
 * Singleton sample store: record appends under the instance lock, and the recording flag is
 * volatile so any thread reads its latest value.
 */
package com.draletro.play.binding.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Records RTT samples while a recording runs.
 */
public class MonitorRecorder {
    private static final MonitorRecorder instance = new MonitorRecorder();
    private volatile boolean recording;
    /**
     * Samples grow without limit; record does not consult the recording flag itself.
     */
    private final List<Integer> samples = new ArrayList<>();

    public static MonitorRecorder getInstance() {
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void record(int value) {
        samples.add(value);
    }
}
