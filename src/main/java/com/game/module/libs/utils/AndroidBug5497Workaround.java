/*
 * Attaches a layout listener to the first child of the activity's content frame and sets that
 * child's height to the visible window height whenever that height changes.
 */
package com.game.module.libs.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen pages don't shrink for the soft keyboard: the content is resized to the visible area.
 */
public class AndroidBug5497Workaround {
    private final View child;
    private int usableHeightPrevious;

    /**
     * Call this after setContentView, because the constructor needs the content frame to already
     * have a child. The instance stays alive through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        // E.g. a visible frame from top 0 to bottom 1200 gives a usable height of 1200.
        int usableHeight = r.bottom - r.top;
        // Comparing with the last height avoids calling requestLayout on every pass, which would
        // set off this listener again on each layout.
        if (usableHeight != usableHeightPrevious) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = usableHeight;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
