/*
 * Static holders for the process Context and Application; both stay null until setContext or
 * setApp runs, and later calls replace them.
 */
package com.telderex.base;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide context of the YiKe SDK, set by the SDK's init calls.
 */
public class YiKeApp {
    public static Context sContext;
    public static Application sApp;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setApp(Application app) {
        sApp = app;
    }
}
