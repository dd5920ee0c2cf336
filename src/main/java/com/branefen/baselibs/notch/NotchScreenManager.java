/*
 * Keeps one shared manager and, when asked, lets an activity's window lay out into the short-edge
 * cutout area.
 */
package com.branefen.baselibs.notch;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the game draw into the display cutout (notch) on Android 9 and later.
 */
public class NotchScreenManager {
    private static NotchScreenManager instance;

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized NotchScreenManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        return instance;
    }

    public void initCheckNotchScreen(Activity activity) {
        // SDK 28 is Android 9, where layoutInDisplayCutoutMode first exists; older versions leave
        // the window unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes makes the window apply the changed mode.
            activity.getWindow().setAttributes(lp);
        }
    }
}
