/*
 * Base for receivers that need only the body of a message.
 */
package com.telderex.micro.message;

/**
 * Receives the body of each incoming message.
 */
public abstract class ResponseHandler {

    public abstract void onStreamResponseHandle(String content);

    /**
     * Drops the id and passes only the payload on.
     */
    public void handleResponse(Message2 message) {
        onStreamResponseHandle(message.payload);
    }
}
