/*
 * A mutable settings object that FloatMenuImpl reads. Only the activity is fixed at construction,
 * and everything else must be set before use.
 */
package com.telderex.micro.floatmenu;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Settings of a floating button: its view and size, the corner it starts in (position 0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right) with margins and offsets, the show animation and the
 * click listener.
 */
public class FloatMenuBuilder {
    public final Activity activity;
    /**
     * Must be set before a FloatMenuImpl is built, because its constructor attaches the touch
     * listener to this view.
     */
    public View view;
    public int fabWidth;
    public int fabHeight;
    /**
     * Only right and bottom margins exist, so they take effect for end-aligned or bottom-aligned
     * positions.
     */
    public int marginRight;
    public int marginBottom;
    public int position;
    public int offsetX;
    public int offsetY;
    public long animDuration;
    public Interpolator interpolator;
    public View.OnClickListener fabClickListener;

    public FloatMenuBuilder(Activity activity) {
        this.activity = activity;
    }
}
