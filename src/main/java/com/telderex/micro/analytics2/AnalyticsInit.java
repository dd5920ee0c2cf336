/*
 * Stores the Application in a static field, registers a LifecycleTracker for activity callbacks,
 * and adds one to the stored application-start count each time init runs.
 */
package com.telderex.micro.analytics2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telderex.micro.store.Prefs;

public class AnalyticsInit {

    /**
     * Read by LifecycleTracker and EventService, and null until init runs, so init must come
     * first.
     */
    public static Application application;

    public void init(Application application) {
        AnalyticsInit.application = application;

        // Application Lifecycle
        application.registerActivityLifecycleCallbacks(new LifecycleTracker(application));

        // Application 累计启动次数
        int value = Prefs.getInt("key_app_create_total");
        SharedPreferences.Editor editor = AnalyticsInit.application.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("key_app_create_total", value + 1).apply();
    }
}
