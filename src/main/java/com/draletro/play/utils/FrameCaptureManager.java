/*
 * Process-wide one-shot frame grab. capture stores a callback, shouldCapture tells the renderer
 * that one is waiting, and onCapture delivers the bitmap once and clears it. A second capture
 * before delivery replaces the first callback, and init and release both clear it.
 */
package com.draletro.play.utils;

import android.graphics.Bitmap;

import com.draletro.play.api.OnFrameCaptureCallback;

/**
 * One-shot capture of the next rendered frame: capture() arms it, the renderer asks
 * shouldCapture() for each frame and hands the bitmap to onCapture().
 */
public class FrameCaptureManager {
    private static final FrameCaptureManager instance = new FrameCaptureManager();
    private OnFrameCaptureCallback pending;

    public static FrameCaptureManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        pending = null;
    }

    public synchronized void capture(OnFrameCaptureCallback callback) {
        pending = callback;
    }

    public synchronized boolean shouldCapture() {
        return pending != null;
    }

    public void onCapture(Bitmap bitmap) {
        OnFrameCaptureCallback callback;
        // Takes and clears the callback under the lock, then calls it outside the lock. One bitmap
        // reaches one callback, and the callback can arm a new capture without waiting on this
        // lock.
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback != null) {
            callback.onFrameCaptured(bitmap);
        }
    }

    public synchronized void release() {
        pending = null;
    }
}
