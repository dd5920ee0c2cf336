/*
 * Lazily created singleton that maps an int slot to the game's callback.
 */
package com.lanrato.h5gamessdk.callback;

import android.util.SparseArray;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

/**
 * The game's callbacks by slot: 1 init, 2 login, 4 logout, 5 pay, 6 back to login, 7 bind phone.
 */
public class CallbackManager {
    private static CallbackManager instance;
    /**
     * Putting a slot again replaces its earlier callback, and get on an empty slot returns null.
     */
    private final SparseArray<BaseGameSDKCallback> callbacks = new SparseArray<>();

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void setCallback(int slot, BaseGameSDKCallback callback) {
        callbacks.put(slot, callback);
    }

    public BaseGameSDKCallback getCallback(int slot) {
        return callbacks.get(slot);
    }
}
