/*
 * Process-wide holder of one context: init keeps the application context of what it is given, or
 * null, and release drops it.
 */
package com.draletro.core.helper;

import android.content.Context;

/**
 * Holds the application context of the running SDK.
 */
public class AppContextHelper {
    private static final AppContextHelper instance = new AppContextHelper();
    private Context context;

    public static AppContextHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void release() {
        context = null;
    }
}
