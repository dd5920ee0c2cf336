package com.draletro.ui.callback;

import android.os.Bundle;

import com.belsaren.tools.AppExecutors2;

/**
 * Process-wide singleton holding one event listener; setting a new one replaces the old.
 */
public class LightUiCallbackHelper {

    public volatile static LightUiCallbackHelper mInstance;

    public LightUiCallback mLightUiCallback;

    public static LightUiCallbackHelper get() {
        if (null == mInstance) {
            synchronized (LightUiCallbackHelper.class) {
                if (null == mInstance) {
                    mInstance = new LightUiCallbackHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置事件回调
     *
     * @param callback 回调事件
     */
    public void setLightUiCallback(LightUiCallback callback) {
        this.mLightUiCallback = callback;
    }

    /**
     * 分发事件
     *
     * @param event   事件
     * @param message 消息
     * @param bundle  数据
     */
    private void dispatchEvent(int event, String message, Bundle bundle) {
        // Read once into a local so the null check and the call see the same listener.
        LightUiCallback callback = this.mLightUiCallback;
        if (callback != null) {
            callback.onEvent(event, message, bundle);
        }
    }

    /**
     * 回调事件
     *
     * @param event   事件
     * @param message 消息
     * @param bundle  数据
     */
    public void postEvent(int event, String message, Bundle bundle) {
        // Delivery always happens on the main thread, after the current work, so a listener set or
        // cleared meanwhile decides who receives it.
        AppExecutors2.mainThread().execute(() -> dispatchEvent(event, message, bundle));
    }

    /**
     * 回调事件
     *
     * @param event 事件
     */
    public void postEvent(int event) {
        // Sends an empty message, not null.
        postEvent(event, "", null);
    }

    /**
     * 回调事件
     *
     * @param event   事件
     * @param message 数据
     */
    public void postEvent(int event, String message) {
        postEvent(event, message, null);
    }
}
