/*
 * Tells whether the current thread runs the main Looper; a thread without a Looper gives false.
 */
package com.galrotor.base.common.util;

import android.os.Looper;

public final class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
