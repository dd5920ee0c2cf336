/*
 * Wraps the shared LS_HELLO slot in TimeoutManager as a one-shot watchdog whose expiry calls the
 * subclass's onFinalTimeout. start registers and starts the timer only when the slot is free, and
 * stop cancels only when it is registered, so repeated calls to either do nothing.
 */
package com.draletro.player.network.logic;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutType;

abstract public class LsHello {

    abstract public void onFinalTimeout();

    public void stop() {
        if (TimeoutManager.getInstance().isRegistered(TimeoutType.LS_HELLO)) {
            VIULogger.water(9, "LsHello", "LsHello end");
            TimeoutManager.getInstance().cancel(TimeoutType.LS_HELLO);
        }
    }

    public void start() {
        if (!TimeoutManager.getInstance().isRegistered(TimeoutType.LS_HELLO)) {
            VIULogger.water(9, "LsHello", "LsHello start");
            // The timer runs for LS_HELLO_TIMEOUT; registration alone does not run it, hence the
            // start call that follows.
            TimeoutManager.getInstance().register(TimeoutType.LS_HELLO, TimeoutType.LS_HELLO_TIMEOUT, new TimeoutCallback() {
                @Override
                public void onTimeout(String name, long remain) {
                    VIULogger.water(9, "LsHello", "LsHello onFinalTimeout");
                    onFinalTimeout();
                }
            });
            TimeoutManager.getInstance().start(TimeoutType.LS_HELLO);
        }
    }
}
