package com.branefen.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.Properties;

/**
 * Static helpers that return null or false for failure instead of throwing; the click check keeps
 * its state in one field shared by the whole process.
 */
public class SDKUtil {
    private static final long FAST_CLICK_MS = 500;
    /**
     * Shared by all callers, so a click in one place makes a click elsewhere within 500 ms count
     * as fast.
     */
    private static long lastClickTime;

    /**
     * Reads a properties file from assets; null when it is missing or unreadable.
     */
    public static Properties readPropertites(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for a second call within 500 ms of the previous one.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 and 1300 ms give false, then true. The timestamp moves on every
        // call, even a fast one, so taps every 300 ms keep returning true. The very first call is
        // never fast because the field starts at 0.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isActivityRunning(Activity activity) {
        // isDestroyed requires API 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
