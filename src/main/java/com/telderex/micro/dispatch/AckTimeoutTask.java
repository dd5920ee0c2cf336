package com.telderex.micro.dispatch;

import com.telderex.bridge.MessageDispatcher;
import com.telderex.micro.message.Message2;
import com.telderex.micro.message.MessageCallback;

/**
 * Runs after the ack wait; if the payload is still recorded as sent, the message counts as failed.
 */
public class AckTimeoutTask implements Runnable {

    public final MessageDispatcher client;
    public final Message2 message;

    public AckTimeoutTask(MessageDispatcher client, Message2 message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        // An entry still present means no ack removed it before this task ran.
        byte[] payload = client.sentPayloads.get(message.id);
        if (payload != null) {
            // 超时未收到ack回复，视为发送失败
            client.sentPayloads.remove(message.id);

            // The callback only hears about the failure while the dispatcher is started; otherwise
            // the callback entry stays in the map.
            if (client.started.get()) {
                MessageCallback callback = client.callbacks.get(message.id);
                if (callback != null) {
                    callback.onResult(false, message.id);
                    client.callbacks.remove(message.id);
                }
            }
        }
    }
}
