/*
 * Eager singleton whose release cancels the tracked toast and clears it, doing nothing when none
 * is held; the lock guards that shared field.
 */
package com.draletro.core.helper;

import android.widget.Toast;

/**
 * Notices (toasts) the SDK shows; release cancels the one still on screen.
 */
public class NoticeHelper {
    private static final NoticeHelper instance = new NoticeHelper();
    private Toast current;

    public static NoticeHelper getInstance() {
        return instance;
    }

    public synchronized void release() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
