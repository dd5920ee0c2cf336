/*
 * Keeps one process-wide handler for uncaught exceptions. install records the current default
 * handler and puts itself in its place. uncaughtException logs the thread name and stack text,
 * then passes the crash on to the recorded handler. uninstall restores the recorded handler only
 * while this one is still the default, so a handler that was stacked on top of it later still
 * reaches the one underneath.
 */
package com.draletro.core.exception;

import android.content.Context;

import com.draletro.core.common.log.VIULogger;

/**
 * Uncaught-exception handler installed by SdkManager at init: logs the crash to the SDK log and
 * hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public synchronized void install(Context context) {
        if (installed) {
            return;
        }
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        installed = true;
    }

    public synchronized void uninstall() {
        if (!installed) {
            return;
        }
        // If another handler was set on top of this one, it and previous are left as they are, so
        // crashes it forwards here still reach the earlier handler.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            previous = null;
        }
        installed = false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        VIULogger.water(6, "CrashHandler", "crash in " + (thread == null ? "" : thread.getName()) + ": "
                + VIULogger.toPrintText(throwable));
        // Skipping itself avoids endless recursion if this handler was already the default when it
        // was installed.
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
