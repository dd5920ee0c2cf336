/*
 * Sends and receives string messages through a LegacyBridgeHub created on each init call. init
 * builds the hub, starts its dispatcher and points the dispatcher's listener at a handler that
 * forwards each streamed response to the current OnMessageListener. sendMessage wraps the text in
 * a 12-byte big-endian header, registers the packet and a LegacySendCallback under the request id,
 * writes the packet straight to the player's data channel and schedules a 10-second timeout on the
 * main thread. Before init or after release, sendMessage returns null and sends nothing.
 */
package com.telderex.micro.messenger;

import android.content.Context;

import com.belsaren.tools.AppExecutors2;
import com.draletro.player.PlayerManager;
import com.telderex.micro.codec.LegacyPacketCodec;
import com.telderex.micro.support.PacketDecoder;
import com.telderex.micro.bridge.LegacyBridgeHub;
import com.telderex.micro.message.Message2;
import com.telderex.micro.message.ResponseHandler;
import com.telderex.micro.message.MessageDispatcher;
import com.telderex.micro.message.LegacyTimeoutTask;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeMessenger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LegacyMessenger implements YiKeMessenger{


    public LegacyBridgeHub legacyHub;
    public OnMessageListener listener;

    @Override
    public void init(Context context, OnMessageListener listener) {
        LegacyBridgeHub hub = legacyHub = LegacyBridgeHub.create(context, null);
        this.listener = listener;
        ResponseHandler responseHandler = new ResponseHandler() {

            @Override
            public void onStreamResponseHandle(String streamContent) {
                // The field is read on each response, so responses arriving after release find
                // null and are dropped.
                OnMessageListener messageListener = LegacyMessenger.this.listener;
                if (messageListener != null) {
                    messageListener.onMessageReceive(streamContent);
                }
            }

        };
        MessageDispatcher dispatcher = hub.dispatcher;
        dispatcher.start();
        dispatcher.listener = responseHandler;
    }

    @Override
    public String sendMessage(String content, SendListener listener) {
        LegacyBridgeHub hub = legacyHub;
        if (hub != null) {
            LegacySendCallback callback = new LegacySendCallback(listener);
            MessageDispatcher dispatcher = hub.dispatcher;
            dispatcher.start();
            byte[] packet;
            // The class-level lock makes the increment, the header write and the wrap-around one
            // step, so concurrent sends from this path each get their own sequence value.
            synchronized (LegacyPacketCodec.class) {
                LegacyPacketCodec.sequence++;
                byte[] bytes = content.getBytes();
                // Header: version (2 bytes), sequence (2 bytes), timestamp (8 bytes)
                ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 12);
                // Example: for content "hi" the buffer is 14 bytes: 00 01, the two sequence bytes,
                // eight timestamp bytes, then 68 69.
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.putShort((short) 1);
                buffer.putShort(LegacyPacketCodec.sequence);
                buffer.putLong(System.currentTimeMillis());
                buffer.put(bytes);
                // Restart the sequence range
                if (LegacyPacketCodec.sequence == 16383) {
                    // After the packet carrying 16383 is built the counter drops to 0, so the next
                    // send uses 1.
                    LegacyPacketCodec.sequence = 0;
                }
                packet = buffer.array();
            }
            String[] parts = PacketDecoder.decode(packet);
            Message2 request = new Message2(parts[0], parts[1]);
            // Stored before sending, so an ack that arrives at once finds its callback.
            dispatcher.pendingData.put(request.id, packet);
            dispatcher.pendingCallbacks.put(request.id, callback);
            // Sent on the caller's thread, unlike MessengerImpl, which posts the send to its
            // dispatcher's handler.
            PlayerManager.getInstance().getDataChannel().send(packet);
            // If 10 000 ms pass, LegacyTimeoutTask runs on the main thread with the dispatcher and
            // this request.
            AppExecutors2.mainThread().mainHandler.postDelayed(new LegacyTimeoutTask(dispatcher, request), 10000);
            EventTrack.event("message_send");
            return request.id;
        }
        return null;
    }

    @Override
    public void release() {
        // The listener is cleared first, so the null check in the response handler drops anything
        // delivered while the hub shuts down.
        this.listener = null;
        LegacyBridgeHub hub = legacyHub;
        if (hub != null) {
            hub.shutdown();
            legacyHub = null;
        }
    }


}
