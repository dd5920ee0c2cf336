/*
 * Reports a sent message's outcome together with its id.
 */
package com.telderex.micro.message;

/**
 * Result of one sent message: true when its ack arrived, false on timeout.
 */
public interface MessageCallback {
    void onResult(boolean result, String id);
}
