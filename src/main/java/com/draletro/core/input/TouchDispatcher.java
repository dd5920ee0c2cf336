/*
 * Holds one volatile flag, true at start, so that a change made on one thread is seen by readers
 * on other threads.
 */
package com.draletro.core.input;

/**
 * Touch input dispatcher of a LightPlayView; touches pass only while it is enabled.
 */
public class TouchDispatcher {
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
