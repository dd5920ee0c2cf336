/*
 * Static reader of int values from the private "analytics_prefs" preferences file, opened through
 * the Application held by AnalyticsInit.
 */
package com.telderex.micro.store;

import android.content.Context;

import com.telderex.micro.analytics2.AnalyticsInit;

/**
 * Reads the analytics counters that AnalyticsInit and LifecycleTracker write to "analytics_prefs".
 */
public class Prefs {

    /**
     * A missing key returns 0.
     */
    public static int getInt(String key) {
        // AnalyticsInit.application must already be set; if it is null, this call throws a
        // NullPointerException.
        return AnalyticsInit.application.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
