/*
 * Adapts a SendListener to MessageCallback by re-posting each result onto the main thread,
 * whatever thread onResult is called from; a null listener turns the posted task into a no-op.
 */
package com.telderex.micro.messenger;

import com.telderex.micro.message.MessageCallback;
import com.telderex.sdk.SendListener;
import com.belsaren.tools.AppExecutors2;

public class AsyncSendCallback implements MessageCallback {

    public final SendListener listener;

    public AsyncSendCallback(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(final boolean result, final String msg) {
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                SendListener sendListener = AsyncSendCallback.this.listener;
                if (sendListener != null) {
                    sendListener.onResult(result, msg);
                }
            }
        });
    }
}
