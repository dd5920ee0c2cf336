/*
 * Logs every activity lifecycle callback under the "PagesStatics" tag. When an activity is created
 * from a launcher intent (MAIN action with the LAUNCHER category), it also clears the shared event
 * extras and increments a stored main-launch count. EventService reads that count, together with
 * the application-start count from AnalyticsInit, to decide whether the user is new or returning.
 */
package com.telderex.micro.analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telderex.micro.analytics.AnalyticsLog;
import com.telderex.micro.event.EventReporter;
import com.telderex.micro.store.Prefs;

import java.util.Set;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public Application application;

    public LifecycleTracker(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // getCategories returns null when the intent has no categories, so both the log line and
        // the launcher check guard against null.
        Set<String> categories = intent.getCategories();
        AnalyticsLog.log("PagesStatics", "onActivityCreated ACTION:" + action + ", Activity:" + activity.getClass() +
                ", categories:" + (categories == null ? "NULL" : categories.toString()));

        // Matches only a launcher start, such as a tap on the home-screen icon that creates this
        // activity, and the action comparison ignores case. Activities opened by any other intent
        // are only logged.
        if (categories != null && categories.contains("android.intent.category.LAUNCHER") && Intent.ACTION_MAIN.equalsIgnoreCase(action)) {

            // 清空事件列表
            EventReporter.tracker.config.extras.clear();

            // Main Activity 累计启动次数
            int value = Prefs.getInt("key_main_launch_total");
            // Writes the same key that EventService reads when it decides user_type.
            SharedPreferences.Editor editor = AnalyticsInit.application.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).edit();
            editor.putInt("key_main_launch_total", value + 1).apply();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityDestroyed, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityPaused, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityResumed, Activity:" + activity.getClass());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AnalyticsLog.log("PagesStatics", "onActivitySaveInstanceState, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityStarted, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityStopped, Activity:" + activity.getClass());
    }
}
