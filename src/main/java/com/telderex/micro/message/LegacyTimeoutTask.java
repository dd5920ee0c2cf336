/*
 * Settles a message once its wait ends: if its entry is still pending, the task removes the entry
 * and its callback and reports false.
 */
package com.telderex.micro.message;

/**
 * Runs after the ack wait of a device-mode message; a message still pending counts as failed.
 */
public class LegacyTimeoutTask implements Runnable {
    public final MessageDispatcher dispatcher;
    public final Message2 message;

    public LegacyTimeoutTask(MessageDispatcher dispatcher, Message2 message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public void run() {
        // Removing the pending entry decides who reports. If the entry is already gone, remove
        // yields null and no callback fires, so a message whose entry has been removed is never
        // reported from here.
        if (dispatcher.pendingData.remove(message.id) != null) {
            MessageCallback callback = dispatcher.pendingCallbacks.remove(message.id);
            if (callback != null) {
                callback.onResult(false, message.id);
            }
        }
    }
}
