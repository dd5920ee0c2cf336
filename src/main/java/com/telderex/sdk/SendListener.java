/*
 * Single-method callback with a success flag and the message id.
 */
package com.telderex.sdk;

/**
 * Result of a sent message: ok once the cloud side acked it, with the message id.
 */
public interface SendListener {
    void onResult(boolean ok, String mid);
}
