/*
 * Each manager instance has its own parser, whose single listener is the fan-out object built in
 * the constructor. That object repeats each notice to every registered callback in order of
 * registration. Dispatcher and Sender are inner objects bound to this manager's parser.
 */
package com.draletro.core.controlstreamer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the control stream of a session: control bytes that the stream connection or the data
 * channel receive go through the dispatcher (or the sender's writeData) into PacketParser, whose
 * notices are fanned out to the registered callbacks.
 */
public class ControlStreamManager {
    private static volatile ControlStreamManager instance;

    private final PacketParser parser = new PacketParser();
    /**
     * Copy-on-write, so a callback that adds or removes callbacks during a notice does not disturb
     * the running loop, which iterates a snapshot.
     */
    private final List<ControlCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Dispatcher dispatcher = new Dispatcher();
    private final Sender sender = new Sender();

    public static ControlStreamManager getInstance() {
        if (instance == null) {
            synchronized (ControlStreamManager.class) {
                if (instance == null) {
                    instance = new ControlStreamManager();
                }
            }
        }
        return instance;
    }

    private ControlStreamManager() {
        parser.setListener(new ControlCallback() {
            @Override
            public void onControlRenderReady() {
                for (ControlCallback callback : callbacks) {
                    callback.onControlRenderReady();
                }
            }

            @Override
            public void onControlEndStream() {
                for (ControlCallback callback : callbacks) {
                    callback.onControlEndStream();
                }
            }

            @Override
            public void onControlRenderReady2() {
                for (ControlCallback callback : callbacks) {
                    callback.onControlRenderReady2();
                }
            }

            @Override
            public void onScreenRotate(byte rotate) {
                for (ControlCallback callback : callbacks) {
                    callback.onScreenRotate(rotate);
                }
            }
        });
    }

    public void addCallback(ControlCallback callback) {
        // Null and duplicate registrations are ignored, so each callback gets each notice at most
        // once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ControlCallback callback) {
        callbacks.remove(callback);
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public Sender getSender() {
        return sender;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * Clears the callbacks and drops the singleton. The next getInstance builds a new manager with
     * a fresh parser, while references to the old manager still reach the old parser.
     */
    public void release() {
        callbacks.clear();
        releaseInstance();
    }

    /** Hands received control packets to the parser. */
    public class Dispatcher {
        public void dispatch(byte[] data, int len) {
            if (data != null) {
                parser.onPacketReceived(data, len);
            }
        }
    }

    /** Writes control bytes that the stream connection delivers into the control stream. */
    public class Sender {
        public void writeData(byte[] data, int len) {
            if (data == null) {
                return;
            }
            byte[] packet = data;
            // Example: a 100-byte buffer with len 40 is cut to a 40-byte copy. A len of 0 or less,
            // or one that is not below the array length, passes the array as is.
            if (len > 0 && len < data.length) {
                packet = java.util.Arrays.copyOf(data, len);
            }
            // len is passed on unchanged, so the parser sees the caller's value even when the
            // whole array is sent.
            dispatcher.dispatch(packet, len);
        }
    }
}
