/*
 * A holder of a MessageDispatcher, either shared through getInstance or made separately through
 * create. shutdown stops the dispatcher and empties its queues. release does the same and also
 * frees the shared slot so the next getInstance builds a new hub.
 */
package com.telderex.micro.bridge;

import android.content.Context;

import com.telderex.micro.message.MessageDispatcher;

/**
 * Holds the game-data-channel dispatcher of the device mode.
 */
public class LegacyBridgeHub {

    private static LegacyBridgeHub sInstance;

    public final MessageDispatcher dispatcher = new MessageDispatcher();

    /**
     * Gives a new hub on each call, separate from the one getInstance shares.
     */
    public static LegacyBridgeHub create(Context context, String name) {
        return new LegacyBridgeHub();
    }

    /**
     * Synchronized, so concurrent first calls still create only one shared hub.
     */
    public static synchronized LegacyBridgeHub getInstance(Context context, String name) {
        if (sInstance == null) {
            sInstance = new LegacyBridgeHub();
        }
        return sInstance;
    }

    /**
     * Stops the dispatcher and drops any queued data and callbacks. The hub object itself can
     * still be used afterwards.
     */
    public void shutdown() {
        dispatcher.started.set(false);
        dispatcher.pendingData.clear();
        dispatcher.pendingCallbacks.clear();
    }

    public void release() {
        shutdown();
        // Clears the shared slot only while it still points at this hub. Releasing a hub from
        // create, or an older hub, therefore leaves the current shared one in place.
        synchronized (LegacyBridgeHub.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
