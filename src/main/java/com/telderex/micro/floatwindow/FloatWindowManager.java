/*
 * Keeps one process-wide manager that holds the application context and a weak reference to the
 * current GameFloatWindow, which that window clears when it detaches.
 */
package com.telderex.micro.floatwindow;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Floating window helper.
 */
public class FloatWindowManager {
    public static FloatWindowManager instance;

    public Context appContext;
    public WeakReference<GameFloatWindow> windowRef;

    public FloatWindowManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later context arguments are ignored.
     */
    public synchronized static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }
}
