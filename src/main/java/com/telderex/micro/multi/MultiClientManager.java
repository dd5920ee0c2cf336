/*
 * Keeps one MultiState that track writes under the state's own lock and clone copies under that
 * same lock, so a copy never mixes old and new fields. The manager itself is a lazily created
 * singleton.
 */
package com.telderex.micro.multi;

/**
 * Shared state of the last multi-client operation (switch, create or quit), read by the panel's
 * countdown and reset when the next game starts.
 */
public class MultiClientManager {
    public static MultiClientManager instance;

    public final MultiState state = new MultiState();

    /**
     * Synchronised so that two first callers still get the same instance.
     */
    public static synchronized MultiClientManager getInstance() {
        if (instance == null) {
            instance = new MultiClientManager();
        }
        return instance;
    }

    /**
     * Records that the client with this uuid and flow id is being left: the operation starts now.
     */
    public void track(String uuid, String flowId) {
        // All five writes happen under one lock. clone takes the same monitor, so a clone holds
        // either none or all of them.
        synchronized (state) {
            state.status = 1;
            state.pendingRequest = uuid;
            state.pendingResult = flowId;
            state.time = System.currentTimeMillis();
            state.operate = 1;
        }
    }

    public static class MultiState implements Cloneable {
        // 1 operation pending, 2 game started
        public int status;
        public Object pendingRequest;
        public Object pendingResult;
        public long time;
        public int operate;

        /**
         * The copy is shallow: pendingRequest and pendingResult are shared with the live state.
         * Because the class implements Cloneable, super.clone does not throw here.
         */
        @Override
        public MultiState clone() {
            synchronized (this) {
                try {
                    return (MultiState) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    public interface Callback {
    }
}
