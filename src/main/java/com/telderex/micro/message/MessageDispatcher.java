/*
 * Receives raw game data and bridge status text and turns them into messages delivered on the main
 * thread. start registers both listeners once, and until then they ignore input. Game data begins
 * with a 12-byte big-endian header whose first short is the type: 3 is an acknowledgement that
 * completes a pending callback, while 1 and 2 are messages that are acknowledged back and then
 * decoded. pendingData and pendingCallbacks share keys built from the header's task and packet id.
 */
package com.telderex.micro.message;

import com.belsaren.tools.AppExecutors2;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.api.StatusCallback;
import com.draletro.player.PlayerManager;
import com.telderex.micro.support.PacketDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageDispatcher {

    /**
     * Read by the delivery tasks when they run; while it is null, delivered messages are dropped.
     */
    public ResponseHandler listener;

    public AtomicBoolean started=new AtomicBoolean(false);

    /**
     * Keyed as hex task, '-', hex packet id; an acknowledgement completes only keys present here.
     */
    public final Map<String, byte[]> pendingData = new ConcurrentHashMap<>();
    public final Map<String, MessageCallback> pendingCallbacks = new ConcurrentHashMap<>();

    public void start() {
        // compareAndSet makes repeated start calls register the listeners only once.
        if (started.compareAndSet(false,true)){
            AppListenerHelper.getInstance().addGameDataListener(gameDataListener);
            AppListenerHelper.getInstance().addTextListener(bridgeListener);
        }
    }


    public OnGameDataListener gameDataListener=new OnGameDataListener() {
        @Override
        public void onGameData(byte[] data) {
            if (!started.get()){
                return;
            }

            boolean isGameMessage=false;
            // Data shorter than the 12-byte header is never treated as a game message and is
            // ignored.
            if (data.length < 12) {
                isGameMessage=false;
            }else {
                ByteBuffer wrapData = ByteBuffer.wrap(Arrays.copyOf(data, 12));
                wrapData.order(ByteOrder.BIG_ENDIAN);
                short magicKey = wrapData.getShort();
                isGameMessage= magicKey == 1 || magicKey == 2 || magicKey == 3;
            }

            if (isGameMessage) {
                boolean isAck=false;

                if (data.length < 12) {
                    isAck=false;
                }else {
                    ByteBuffer wrapData = ByteBuffer.wrap(Arrays.copyOf(data, 12));
                    wrapData.order(ByteOrder.BIG_ENDIAN);
                    short magicKey = wrapData.getShort();
                    isAck= magicKey == 3;
                }

                if (isAck) {
                    ByteBuffer wrap = ByteBuffer.wrap(data);
                    wrap.order(ByteOrder.BIG_ENDIAN);
                    wrap.getShort();
                    // Header layout: the type short is at bytes 0-1, the task short at bytes 2-3
                    // and the packet id long at bytes 4-11.
                    short task = wrap.getShort();
                    long packetId=wrap.getLong();

                    // For example, task 5 and packet id 26 give "5-1a"; a negative task is
                    // sign-extended, so -1 gives "ffffffff".
                    String key = Integer.toHexString(task) + '-' + Long.toHexString(packetId);
                    byte[] bytes = pendingData.get(key);
                    if (bytes != null) {
                        pendingData.remove(key);
                        // The callback runs only when pending data existed for the key, and
                        // afterwards both entries are gone, so a repeated acknowledgement does
                        // nothing.
                        MessageCallback listener = pendingCallbacks.get(key);
                        if (listener != null) {
                            listener.onResult(true, key);
                            pendingCallbacks.remove(key);
                        }
                    }
                } else {
                    PlayerManager.Handle playHandle = PlayerManager.getInstance().getHandle();
                    byte[] ackHeader;
                    if (data.length < 12) {
                        ackHeader=new byte[0];
                    }else {
                        // 回复确认包：复制消息头并将类型改为 3
                        ackHeader = Arrays.copyOf(data, 12);
                        byte[] ackType = new byte[]{0,3};
                        ackHeader[0] = ackType[0];
                        ackHeader[1] = ackType[1];
                    }
                    // The acknowledgement is sent before decoding, so the sender gets it even when
                    // decoding fails.
                    playHandle.sendRaw(ackHeader);

                    // A null decode result drops the message; otherwise the first two strings
                    // build the Message2.
                    String[] s = PacketDecoder.decode(data);
                    if (s != null) {
                        Message2 msg = new Message2(s[0], s[1]);
                        AppExecutors2.mainThread().execute(new DataMessageTask(MessageDispatcher.this,msg));
                    }
                }
            }


        }
    };


    public StatusCallback bridgeListener = new StatusCallback() {
        @Override
        public void onStatusChanged(String s) {
            if (!started.get()){
                return;
            }
            // Every status string becomes a message with a fixed first field and is delivered on
            // the main thread.
            Message2 msg = new Message2("from BE forward", s);
            AppExecutors2.mainThread().execute(new ForwardMessageTask(MessageDispatcher.this,msg));
        }
    };
}
