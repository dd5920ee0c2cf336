/*
 * Messaging contract: init registers an OnMessageListener along with a context, sendMessage
 * returns an id and reports the outcome through a SendListener, and release ends use of the
 * channel.
 */
package com.telderex.sdk;

import android.content.Context;

/**
 * Message channel between the app and the cloud game.
 */
public interface YiKeMessenger {
    void init(Context context, OnMessageListener listener);

    /**
     * @return the id of the message sent
     */
    String sendMessage(String message, SendListener listener);

    void release();
}
