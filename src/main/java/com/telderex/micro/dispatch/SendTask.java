package com.telderex.micro.dispatch;

import com.telderex.bridge.MessageDispatcher;

/**
 * Single send attempt whose result is ignored; nothing is retried.
 */
public class SendTask implements Runnable {
    public final MessageDispatcher client;
    public final byte[] data;

    public SendTask(MessageDispatcher client, byte[] data) {
        this.client = client;
        this.data = data;
    }

    @Override
    public void run() {
        client.bridge.send(data);
    }
}
