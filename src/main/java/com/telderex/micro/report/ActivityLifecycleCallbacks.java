/*
 * Lifecycle callback that fires the MicroAppUtils.conversionStatics report once, on the first
 * onActivityCreated it receives; every other lifecycle event does nothing.
 */
package com.telderex.micro.report;

import android.app.Activity;
import android.os.Bundle;

import com.telderex.micro.core.MicroAppUtils;

/**
 * Reports the app start (MicroAppUtils.conversionStatics) when the process opens its first
 * activity.
 */
public class ActivityLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * The flag is never reset, so recreated activities in the same process do not report again
     * through this instance. A second registered instance would keep its own flag.
     */
    private boolean started;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!started) {
            started = true;
            MicroAppUtils.conversionStatics();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
