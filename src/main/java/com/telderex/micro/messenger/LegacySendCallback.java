/*
 * Passes a send result straight to its SendListener on the calling thread, without the main-thread
 * hop AsyncSendCallback makes; a null listener is ignored.
 */
package com.telderex.micro.messenger;

import com.telderex.micro.message.MessageCallback;
import com.telderex.sdk.SendListener;

public class LegacySendCallback implements MessageCallback {

    public final SendListener listener;

    public LegacySendCallback(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(final boolean result, final String msg) {
        SendListener sendListener = listener;
        if (sendListener != null) {
            sendListener.onResult(result, msg);
        }
    }

}
