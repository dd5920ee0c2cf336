/*
 * Bridges the dispatcher's deliveries to MicroMessenger's current listener.
 */
package com.telderex.micro.messenger;

import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.message.ResponseHandler;
import com.telderex.sdk.OnMessageListener;

/**
 * The dispatcher's handler for MicroMessenger: the receive tasks hand messages to its owner's
 * listener.
 */
public class MessageSinkAdapter extends ResponseHandler {
    public final MicroMessenger owner;

    public MessageSinkAdapter(MicroMessenger owner) {
        this.owner = owner;
    }

    @Override
    public void onStreamResponseHandle(String content) {
        // Reads the listener once into a local, so a removal in between cannot turn the call into
        // a null dereference; with no listener the message is dropped.
        OnMessageListener listener = owner.messageListener;
        if (listener != null) {
            listener.onMessageReceive(content);
        }
    }
}
