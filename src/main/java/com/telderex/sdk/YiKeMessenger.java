package com.telderex.sdk;

import android.content.Context;

/**
 * Message channel between the micro app and the cloud game.
 */
public interface YiKeMessenger {
    void init(Context context, OnMessageListener listener);

    /**
     * @return the message id
     */
    String sendMessage(String message, SendListener listener);

    void release();
}
