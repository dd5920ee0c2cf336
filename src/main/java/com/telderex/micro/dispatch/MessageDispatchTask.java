package com.telderex.micro.dispatch;

import com.telderex.bridge.MessageDispatcher;
import com.telderex.micro.message.Message2;
import com.telderex.micro.message.ResponseHandler;

/**
 * Hands a received message to the dispatcher's response handler, if one is set.
 */
public class MessageDispatchTask implements Runnable {

    public final MessageDispatcher client;
    public final Message2 message;

    public MessageDispatchTask(MessageDispatcher client, Message2 message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        ResponseHandler handler = client.client;
        // The handler may be cleared at any time, so it is read once into a local and checked.
        if (handler != null) {
            handler.handleResponse(message);
        }
    }
}
