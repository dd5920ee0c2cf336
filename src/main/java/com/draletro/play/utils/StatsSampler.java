/*
 * Process-wide on/off flag: start sets it and stop clears it. It is volatile, so a write on one
 * thread is seen by readers on other threads.
 */
package com.draletro.play.utils;

/**
 * Marks the span in which stream statistics are sampled (from SDK init to release).
 */
public class StatsSampler {
    private static final StatsSampler instance = new StatsSampler();
    private volatile boolean running;

    public static StatsSampler getInstance() {
        return instance;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
