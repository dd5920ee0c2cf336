/*
 * Owns the shared state that BridgeClient works on: a started flag, a queue of payloads waiting
 * for a connection, maps of sent payloads and callbacks keyed by id and sequence, and a background
 * handler. start runs its body once. It creates and binds the BridgeClient, then starts a
 * HandlerThread named message whose looper backs the handler.
 */
package com.telderex.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.telderex.micro.message.MessageCallback;
import com.telderex.micro.message.ResponseHandler;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageDispatcher implements BridgeClient.BridgeCallback {
    public Context context;
    public AtomicBoolean started = new AtomicBoolean(false);
    public ResponseHandler client;
    public BridgeClient bridge;
    /**
     * ArrayDeque is not thread-safe; the shown code polls it only while synchronized on it.
     */
    public final ArrayDeque<byte[]> pendingQueue = new ArrayDeque<>();
    public final Map<String, byte[]> sentPayloads = new ConcurrentHashMap<>();
    public final Map<String, MessageCallback> callbacks = new ConcurrentHashMap<>();
    public Handler handler;

    public MessageDispatcher(Context context) {
        this.context = context;
    }

    public void start() {
        // compareAndSet turns repeated or concurrent start calls into no-ops.
        if (started.compareAndSet(false, true)) {
            bridge = new BridgeClient(context, this);
            bridge.bind();
            if (handler == null) {
                HandlerThread thread = new HandlerThread("message");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
    }
}
