package com.telderex.micro.message;

import com.telderex.micro.callback.LegacyRequestId;
import com.telderex.micro.messenger.MessageSinkAdapter;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnMessageListener;

public class ForwardMessageTask implements Runnable {

    public final MessageDispatcher dispatcher;
    public final LegacyRequestId message;

    public ForwardMessageTask(MessageDispatcher dispatcher,LegacyRequestId message) {
        this.dispatcher=dispatcher;
        this.message = message;
    }

    @Override
    public void run() {
        if (dispatcher.listener != null) {
            LegacyRequestId msg = this.message;
            MessageSinkAdapter listener = (MessageSinkAdapter) dispatcher.listener;
            OnMessageListener onMessageListener = listener.owner.messageListener;
            if (onMessageListener != null && msg != null) {
                onMessageListener.onMessage(msg.id, msg.payload);
                EventTrack.event("message_receive");
            }
        }
    }
}
