/*
 * Sums foreground time in static fields shared by the whole process.
 */
package com.branefen.baselibs.utils;

import android.os.SystemClock;

/**
 * Counts the time the game is in the foreground: from resume to pause, until stop.
 */
public class GameDurationTimer {
    /**
     * Zero means not counting, so a pause without a resume adds nothing.
     */
    private static long resumedAt;
    private static long playedMs;

    public static synchronized void onActivityResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onActivityPause() {
        if (resumedAt != 0) {
            playedMs += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
    }

    public static synchronized void stop() {
        onActivityPause();
        Logger.i("game duration ms:" + playedMs);
        // Example: resume at 1000 ms, pause at 4000, then stop adds nothing more, logs 3000 and
        // clears the total.
        playedMs = 0;
    }
}
