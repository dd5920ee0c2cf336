/*
 * Records the display size from system resources once, at construction; rotating the device
 * afterwards does not change these fields.
 */
package com.draletro.core.datacenter;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size of the device screen in pixels.
 */
public class ScreenInfo {
    public int width;
    public int height;

    public ScreenInfo() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
