/*
 * Callback interface for incoming game messages, with a default adapter for messages that carry
 * only a body.
 */
package com.telderex.sdk;

/**
 * Receives the messages of the cloud game.
 */
public interface OnMessageListener {
    void onMessage(String mid, String payload);

    /**
     * Messengers that hand on only the message body call this.
     */
    default void onMessageReceive(String payload) {
        // mid is passed as null here, so onMessage implementations must accept a null id.
        onMessage(null, payload);
    }
}
