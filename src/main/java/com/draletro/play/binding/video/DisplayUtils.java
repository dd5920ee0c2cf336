/*
 * Reads the refresh rate of the default display, in frames per second (for example 60.0), through
 * the window service.
 */
package com.draletro.play.binding.video;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display facts the player paces frames by.
 */
public class DisplayUtils {

    public static float getRefreshRate(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRefreshRate();
    }
}
