/*
 * Binds to a separate bridge service through an AIDL interface and moves byte packets both ways
 * for a MessageDispatcher. On connection it registers its OnInvokeListener with the service,
 * stores the BridgeInterface, and posts every queued outgoing payload as a SendTask on the
 * dispatcher's handler. Each incoming packet is either an acknowledgement or a data packet. An
 * acknowledgement clears the matching sent payload and fires its callback. A data packet is
 * acknowledged at once and decoded into a Message2 for the handler thread. On disconnection the
 * client unbinds and binds again.
 */
package com.telderex.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralmevex.ls.bridge.BridgeInterface;
import com.ralmevex.ls.bridge.OnInvokeListener;
import com.telderex.micro.message.Message2;
import com.telderex.micro.message.MessageCallback;
import com.telderex.micro.dispatch.MessageDispatchTask;
import com.telderex.micro.dispatch.SendTask;
import com.telderex.micro.support.LoggerInitializer;
import com.telderex.micro.support.PacketDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BridgeClient {

    /**
     * True from the start of bind until the binding is refused or the service disconnects; bind
     * does nothing while it is set.
     */
    public volatile boolean connecting;
    public ServiceConnection connection;
    public OnInvokeListener listener;
    public BridgeCallback callback;
    public Context context;
    public BridgeInterface bridge;
    /**
     * Keeps the application context so the binding is not tied to a shorter-lived context;
     * bridgeCallback must be a MessageDispatcher, because both service callbacks cast it.
     */
    public BridgeClient(Context context, BridgeCallback bridgeCallback) {
        this.connecting = false;
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                int level = LoggerInitializer.level;
                BridgeInterface bridge = BridgeInterface.Stub.asInterface(iBinder);
                try {
                    bridge.addListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Stored only after the listener is registered; a failed registration is printed
                // and the connection is still kept, so send works either way.
                BridgeClient.this.bridge = bridge;
                BridgeCallback callback = BridgeClient.this.callback;
                if (null != callback) {
                    MessageDispatcher dispatcher = (MessageDispatcher) callback;
                    level = LoggerInitializer.level;
                    // post every queued message for sending
                    synchronized (dispatcher.pendingQueue) {
                        while (true) {
                            byte[] content = dispatcher.pendingQueue.poll();
                            if (content == null) {
                                return;
                            }
                            dispatcher.handler.post(new SendTask(dispatcher, content));
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                int level = LoggerInitializer.level;
                // connecting is cleared first because bind returns early while it is true; the
                // rebind then starts a fresh connection.
                connecting = false;
                bridge = null;
                BridgeClient.this.context.unbindService(connection);
                bind();
            }
        };

        this.listener = new OnInvokeListener.Stub() {
            @Override
            public void onReceiveData(byte[] content) {
                BridgeCallback callback = BridgeClient.this.callback;
                if (null != callback) {
                    MessageDispatcher dispatcher = (MessageDispatcher) callback;
                    // hex dump of the payload; the text is not used
                    if (content != null) {
                        for (int i = 0; i < content.length; i++) {
                            (Integer.toHexString(content[i] & 0xff) + " ").getClass();
                        }
                    }
                    int level = LoggerInitializer.level;
                    // Packets that arrive before start has set the flag are dropped without
                    // acknowledgement.
                    if (dispatcher.started.get()) {
                        // The header is the first 12 bytes read big-endian: a 2-byte type, a
                        // 2-byte id and an 8-byte sequence; Arrays.copyOf pads a shorter packet
                        // with zeros.
                        ByteBuffer header = ByteBuffer.wrap(Arrays.copyOf(content, 12));
                        ByteOrder order = ByteOrder.BIG_ENDIAN;
                        header.order(order);
                        // type 3 is an acknowledgement of a sent message
                        if (header.getShort() == 3) {
                            ByteBuffer buffer = ByteBuffer.wrap(content);
                            buffer.order(order);
                            buffer.getShort();
                            short id = buffer.getShort();
                            long sequence = buffer.getLong();
                            // Builds the same key format used by sentPayloads and callbacks, e.g.
                            // id 0x1A and sequence 0x2B give 1a-2b; a negative id sign-extends, so
                            // id -1 becomes ffffffff.
                            String key = Integer.toHexString(id) + "-" + Long.toHexString(sequence);
                            // A repeated acknowledgement finds no stored payload and fires no
                            // callback.
                            if (dispatcher.sentPayloads.get(key) != null) {
                                dispatcher.sentPayloads.remove(key);
                                MessageCallback messageCallback = dispatcher.callbacks.get(key);
                                if (messageCallback != null) {
                                    messageCallback.onResult(true, key);
                                    dispatcher.callbacks.remove(key);
                                }
                            }
                        } else {
                            BridgeClient client = dispatcher.bridge;
                            // The reply keeps the received id and sequence and replaces only the
                            // two type bytes with 0 and 3, which read big-endian as type 3, so the
                            // sender can rebuild its own key from it.
                            byte[] ack = Arrays.copyOf(content, 12);
                            byte[] ackType = {(byte) 0, (byte) 3};
                            ack[0] = ackType[0];
                            ack[1] = ackType[1];
                            client.send(ack);
                            // The acknowledgement is already sent at this point, so it goes out
                            // even if decoding or dispatch later fails.
                            String[] parts = PacketDecoder.decode(content);
                            Message2 message = new Message2(parts[0], parts[1]);
                            Handler handler = dispatcher.handler;
                            if (handler != null) {
                                handler.post(new MessageDispatchTask(dispatcher, message));
                            }
                        }
                    }
                }
            }
        };

        this.context = context.getApplicationContext();
        callback = bridgeCallback;
    }

    public final void bind() {
        if (!connecting) {
            connecting = true;
            Intent intent = new Intent();
            intent.setAction("com.ralmevex.ls.bridge.BIND_CREATE");
            intent.setPackage("com.ralmevex.ls.bridge");
            // BIND_AUTO_CREATE starts the service if it is not running; BIND_ABOVE_CLIENT asks the
            // system to treat the service as more important than this app.
            boolean bind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
            // On refusal connecting is reset so a later bind call can try again.
            if (!bind) {
                connecting = false;
                int level = LoggerInitializer.level;
            }
        }
    }

    /**
     * Returns the service's result, or false when no service is connected or the remote call
     * throws.
     */
    public boolean send(byte[] content) {
        try {
            BridgeInterface bridge = this.bridge;
            if (null != bridge) {
                return bridge.sendData(content);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            e.getMessage();
            int level = LoggerInitializer.level;
        }
        return false;
    }

    public interface BridgeCallback {
    }
}
