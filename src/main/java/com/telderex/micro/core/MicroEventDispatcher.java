/*
 * A process-wide singleton that holds at most one host listener and passes each status code and
 * Bundle to it on the caller's thread.
 */
package com.telderex.micro.core;

import android.os.Bundle;

/**
 * Forwards game statuses to the host's listener set through MicroManager.
 */
public class MicroEventDispatcher {
    private static final MicroEventDispatcher INSTANCE = new MicroEventDispatcher();
    private volatile OnGameStatusListener listener;

    public static MicroEventDispatcher instance() {
        return INSTANCE;
    }

    public void setOnGameStatusListener(OnGameStatusListener listener) {
        this.listener = listener;
    }

    public void dispatchGameStatus(int code, Bundle extras) {
        // Reads the volatile field once, so the listener cannot be cleared between the check and
        // the call. With no listener the status is dropped.
        OnGameStatusListener l = listener;
        if (l != null) {
            l.onGameStatus(code, extras);
        }
    }
}
