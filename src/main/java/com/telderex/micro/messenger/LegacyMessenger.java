package com.telderex.micro.messenger;

import android.content.Context;

import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerManager;
import com.telderex.micro.codec.LegacyPacketCodec;
import com.telderex.micro.legacy.LegacyBridgeHub;
import com.telderex.micro.legacy.LegacyRequestId;
import com.telderex.micro.legacy.LegacyResponseHandler;
import com.telderex.micro.message.LegacyMessageDispatcher;
import com.telderex.micro.message.LegacyTimeoutTask;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeMessenger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends over the player's data channel, with each init creating its own hub.
 */
public class LegacyMessenger implements YiKeMessenger{


    public LegacyBridgeHub legacyHub;
    public OnMessageListener listener;

    @Override
    public void init(Context context, OnMessageListener listener) {
        // A new hub on every init, unlike MessengerImpl; init twice without release leaves the
        // first hub running.
        LegacyBridgeHub hub = legacyHub = LegacyBridgeHub.create(context, null);
        this.listener = listener;
        LegacyResponseHandler responseHandler = new LegacyResponseHandler() {

            @Override
            public void onStreamResponseHandle(String streamContent) {
                OnMessageListener messageListener = LegacyMessenger.this.listener;
                if (messageListener != null) {
                    messageListener.onMessageReceive(streamContent);
                }
            }

        };
        LegacyMessageDispatcher dispatcher = hub.dispatcher;
        dispatcher.ensureInit();
        dispatcher.responseHandler = responseHandler;
    }

    @Override
    public String sendMessage(String content, SendListener listener) {
        LegacyBridgeHub hub = legacyHub;
        if (hub != null) {
            LegacySendCallback callback = new LegacySendCallback(listener);
            LegacyMessageDispatcher dispatcher = hub.dispatcher;
            dispatcher.ensureInit();
            byte[] packet;
            // The lock keeps the sequence increment and its header write atomic across threads.
            synchronized (LegacyPacketCodec.class) {
                LegacyPacketCodec.sequence++;
                byte[] bytes = content.getBytes();
                // Header: version (2 bytes), sequence (2 bytes), timestamp (8 bytes)
                ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 12);
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.putShort((short) 1);
                buffer.putShort(LegacyPacketCodec.sequence);
                buffer.putLong(System.currentTimeMillis());
                buffer.put(bytes);
                // Restart the sequence range
                if (LegacyPacketCodec.sequence == 16383) {
                    LegacyPacketCodec.sequence = 0;
                }
                packet = buffer.array();
            }
            String[] parts = LegacyPacketCodec.decode(packet);
            LegacyRequestId request = new LegacyRequestId(parts[0], parts[1]);
            // Sent before the packet and callback are stored; a reply that arrives first has no
            // callback to find.
            PlayerManager.getInstance().getDataChannel().send(packet);
            dispatcher.sentPackets.put(request.id, packet);
            dispatcher.callbacks.put(request.id, callback);
            // Ten-second timeout, half that of MessengerImpl; scheduled on the main thread.
            AppExecutors.mainThread().executeDelayed(new LegacyTimeoutTask(dispatcher, request), 10000);
            EventTrack.event("message_send");
            return request.id;
        }
        return null;
    }

    @Override
    public void release() {
        this.listener = null;
        LegacyBridgeHub hub = legacyHub;
        if (hub != null) {
            hub.shutdown();
            legacyHub = null;
        }
    }


}
