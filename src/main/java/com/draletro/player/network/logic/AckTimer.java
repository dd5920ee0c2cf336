/*
 * Wraps a single named 20-second timeout in the shared TimeoutManager and routes its expiry to the
 * subclass's onTimeout. start arms the timeout and stop or release cancels it.
 */
package com.draletro.player.network.logic;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;

/**
 * Watchdog armed while the LS link is up, the same way LsHello wraps its timeout. Subclasses
 * decide what happens when it expires.
 */
abstract public class AckTimer {
    private static final String ACK_TIMER = "LS_ACK";
    private static final long ACK_TIMEOUT = 20000L;

    abstract public void onTimeout();

    public void start() {
        // Registering only when the name is free means a repeated start leaves a running timer as
        // it is, and all instances share the one name.
        if (!TimeoutManager.getInstance().isRegistered(ACK_TIMER)) {
            TimeoutManager.getInstance().register(ACK_TIMER, ACK_TIMEOUT, new TimeoutCallback() {
                @Override
                public void onTimeout(String name, long remain) {
                    AckTimer.this.onTimeout();
                }
            });
            TimeoutManager.getInstance().start(ACK_TIMER);
        }
    }

    public void stop() {
        // Cancels only a registered timer, so stop with nothing started does nothing.
        if (TimeoutManager.getInstance().isRegistered(ACK_TIMER)) {
            TimeoutManager.getInstance().cancel(ACK_TIMER);
        }
    }

    public void release() {
        stop();
    }
}
