package com.telderex.sdk;

/**
 * Receives messages from the other side of the messenger.
 */
public interface OnMessageListener {
    void onMessage(String mid, String payload);

    /**
     * Messengers deliver a message body without id through this call.
     */
    default void onMessageReceive(String payload) {
        onMessage(null, payload);
    }
}
