/*
 * Records elapsed-time checkpoints, sending each line both to VIULogger.water at WATER level under
 * tag viu_timeline and to the DataCenter timeline list. Three shared static clocks in milliseconds
 * are kept: lastTime for gaps between steps, splitTime for spans between logSpend calls, and
 * startTime for the total. Whichever method runs first while lastTime is 0 seeds all three with
 * the current time, and reset reseeds them.
 */
package com.draletro.core.common.log;

import com.draletro.core.datacenter.DataCenter;

import java.util.Calendar;
import java.util.Date;

public class TimelineLogger {
    public static long lastTime = 0;
    public static long splitTime = 0;
    public static long startTime = 0;

    /**
     * Gives minute, second and millisecond with a trailing space but no hour, so 7 min 5 s 42 ms
     * becomes "07:05.042 ".
     */
    private static String formatClock() {
        Calendar current = Calendar.getInstance();
        int minute  = current.get(Calendar.MINUTE);
        int second  = current.get(Calendar.SECOND);
        int milli   = current.get(Calendar.MILLISECOND);

        return String.format("%02d:%02d.%03d ", minute, second, milli);
    }

    public static void logStep(String message) {
        // Seeding here makes the first step report 0ms instead of the time since the epoch.
        if (0 == lastTime) {
            lastTime = splitTime = startTime = new Date().getTime();
        }
        long now = new Date().getTime();
        long interval = (int) (now - lastTime);
        lastTime = now;
        // The %4d pads the gap to four places, so a 37 ms gap is written as "(  37ms) message".
        String finalMsg = String.format("(%4dms) %s", interval, message);
        VIULogger.water(VIULogger.WATER, "viu_timeline", finalMsg);
        // Only the timeline copy gets the clock prefix.
        DataCenter.getInstance().getTimeline().add(formatClock()+finalMsg);
    }

    public static void logSpend() {
        if (0 == lastTime) {
            lastTime = splitTime = startTime = new Date().getTime();
        }
        long now = new Date().getTime();
        // Measured from the previous logSpend, seed or reset, independent of the step clock in
        // lastTime.
        long interval = (int) (now - splitTime);
        splitTime = now;
        String finalMsg = String.format("-- spend times:%4dms", interval);
        VIULogger.water(VIULogger.WATER, "viu_timeline", finalMsg);
        DataCenter.getInstance().getTimeline().add(finalMsg);
    }

    public static void logTotal() {
        if (0 == lastTime) {
            lastTime = splitTime = startTime = new Date().getTime();
        }
        // startTime changes only on seeding and reset, so repeated calls report growing totals.
        long interval = (int) (new Date().getTime() - startTime);
        String finalMsg = String.format("-- total times:%4dms", interval);
        VIULogger.water(VIULogger.WATER, "viu_timeline", finalMsg);
        DataCenter.getInstance().getTimeline().add(finalMsg);
    }

    public static void reset() {
        lastTime = splitTime = startTime = new Date().getTime();
    }
}
