package com.telderex.sdk;

/**
 * Result of {@link YiKeMessenger#sendMessage}: ok once the message is acknowledged.
 */
public interface SendListener {
    void onResult(boolean ok, String mid);
}
