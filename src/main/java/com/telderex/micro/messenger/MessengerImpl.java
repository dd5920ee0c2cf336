/*
 * Sends and receives string messages through one process-wide BridgeHub that every instance
 * shares. init creates the hub lazily, counts this instance in activeCount and points the shared
 * dispatcher's client at a handler that forwards streamed responses to this instance's listener.
 * sendMessage frames the text with the same 12-byte header as the legacy path, registers the
 * packet and an AsyncSendCallback by id, posts the send to the dispatcher's handler and arms a
 * 20-second ack timeout. release tears down the bridge, its thread and all pending state only when
 * the last counted instance lets go.
 */
package com.telderex.micro.messenger;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.ralmevex.ls.bridge.BridgeInterface;
import com.telderex.bridge.BridgeClient;
import com.telderex.bridge.MessageDispatcher;
import com.telderex.hub.BridgeHub;
import com.telderex.micro.message.Message2;
import com.telderex.micro.message.ResponseHandler;
import com.telderex.micro.support.LoggerInitializer;
import com.telderex.micro.support.PacketDecoder;
import com.telderex.micro.dispatch.AckTimeoutTask;
import com.telderex.micro.dispatch.RetryEnqueueTask;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeMessenger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MessengerImpl implements YiKeMessenger{


    public BridgeHub bridgeHub;
    public OnMessageListener listener;
    /**
     * Number of instances currently holding the shared hub; read and written only under the
     * BridgeHub class lock.
     */
    private static int activeCount;

    @Override
    public void init(Context context, OnMessageListener listener) {
        // Double-checked creation: the unlocked check skips the lock once the hub exists, and the
        // locked check keeps two racing callers from building two hubs.
        if (BridgeHub.instance == null) {
            synchronized (BridgeHub.class) {
                if (BridgeHub.instance == null) {
                    BridgeHub.instance = new BridgeHub(context);
                }
            }
        }
        synchronized (BridgeHub.class) {
            // Counted only when this instance holds no hub yet, so a second init on the same
            // instance does not raise the count and one release still balances it.
            if (bridgeHub == null) {
                activeCount++;
            }
        }
        BridgeHub hub = bridgeHub = BridgeHub.instance;
        this.listener = listener;

        ResponseHandler responseHandler = new ResponseHandler() {

            @Override
            public void onStreamResponseHandle(String streamContent) {
                OnMessageListener messageListener = MessengerImpl.this.listener;
                if (messageListener != null) {
                    messageListener.onMessageReceive(streamContent);
                }
            }

        };
        MessageDispatcher dispatcher = hub.dispatcher;
        dispatcher.start();
        // The client is a single slot on the shared dispatcher, so the handler from the most
        // recent init replaces earlier ones and only that instance's listener receives responses.
        dispatcher.client = responseHandler;
    }

    @Override
    public void release() {
        this.listener = null;
        BridgeHub hub = bridgeHub;
        if (hub == null) {
            return;
        }
        MessageDispatcher dispatcher = hub.dispatcher;
        int logLevel = LoggerInitializer.level;
        boolean last;
        synchronized (BridgeHub.class) {
            // Example: two instances init and the count is 2; the first release makes it 1 and
            // skips teardown, the second makes it 0 and tears down.
            last = --activeCount == 0;
        }
        // The compare-and-set makes teardown run once, and only when the last instance sharing
        // the hub releases it.
        if (last && dispatcher.started.compareAndSet(true, false)) {
            BridgeClient client = dispatcher.bridge;
            if (client != null) {
                BridgeInterface bridge = client.bridge;
                if (bridge != null) {
                    try {
                        // The listener is removed before the service is unbound; a RemoteException
                        // is printed and teardown carries on.
                        bridge.removeListener(client.listener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                client.connecting = false;
                client.bridge = null;
                client.context.unbindService(client.connection);
                dispatcher.bridge = null;
            }
            Handler handler = dispatcher.handler;
            if (handler != null) {
                // Quitting the looper stops the dispatcher's handler thread, and the field is
                // cleared along with it.
                handler.getLooper().quit();
                dispatcher.handler = null;
            }
            synchronized (dispatcher.pendingQueue) {
                dispatcher.pendingQueue.clear();
            }
            dispatcher.sentPayloads.clear();
            dispatcher.callbacks.clear();
            dispatcher.client = null;
        }
        // Cleared even when teardown is skipped, so this instance's later sendMessage returns null
        // and a repeated release returns early instead of decrementing the count again.
        bridgeHub = null;
    }

    @Override
    public String sendMessage(String content, SendListener listener) {
        BridgeHub hub = bridgeHub;
        if (hub != null) {
            // The async wrapper delivers the result on the main thread, whatever thread the
            // dispatcher reports from.
            AsyncSendCallback callback = new AsyncSendCallback(listener);
            MessageDispatcher dispatcher = hub.dispatcher;
            dispatcher.start();
            byte[] packet;
            synchronized (PacketDecoder.class) {
                // Sequence trace: 32766 is incremented to 32767 and written, then reset to 16383,
                // so the next send writes 16384; after the first wrap, values stay within 16384 to
                // 32767.
                PacketDecoder.sequenceMask++;
                byte[] bytes = content.getBytes();
                // Header: version (2 bytes), sequence (2 bytes), timestamp (8 bytes)
                ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 12);
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.putShort((short) 1);
                buffer.putShort(PacketDecoder.sequenceMask);
                buffer.putLong(System.currentTimeMillis());
                buffer.put(bytes);
                // Restart the sequence range before the short overflows
                if (PacketDecoder.sequenceMask == 32767) {
                    PacketDecoder.sequenceMask = 16383;
                }
                packet = buffer.array();
            }
            String[] parts = PacketDecoder.decode(packet);
            Message2 message = new Message2(parts[0], parts[1]);
            int logLevel = LoggerInitializer.level;
            // Stored before the send is posted, so an ack that arrives at once and the 20 s
            // timeout task can find the packet and callback by id.
            dispatcher.sentPayloads.put(message.id, packet);
            dispatcher.callbacks.put(message.id, callback);
            // The send runs on the dispatcher's handler thread, so this call returns the id
            // without waiting for the bridge; start() is called just above, ahead of using
            // dispatcher.handler.
            dispatcher.handler.post(new RetryEnqueueTask(dispatcher, packet));
            // Posted to the same handler as the send task, to run 20 000 ms later.
            dispatcher.handler.postDelayed(new AckTimeoutTask(dispatcher, message), 20000L);
            return message.id;
        }
        // Returns null without sending when init has not run or release has cleared the hub.
        return null;
    }

}
