package com.telderex.micro.dispatch;

import com.telderex.bridge.MessageDispatcher;

/**
 * Runnable that makes one send attempt and, on failure, puts the same bytes back on the
 * dispatcher's pending queue for a later try.
 */
public class RetryEnqueueTask implements Runnable {

    public final MessageDispatcher client;
    public final byte[] data;

    public RetryEnqueueTask(MessageDispatcher client, byte[] data) {
        this.client = client;
        this.data = data;
    }

    @Override
    public void run() {
        boolean result = client.bridge.send(data);
        if (!result) {
            // 重新放入队列中待重试
            synchronized (client.pendingQueue) {
                client.pendingQueue.add(data);
            }
        }
    }
}
