/*
 * Adds to the debug counters in MonitorStats. logSaveMap adds the sum of a flushed map's counts to
 * save_file.log, and logPending adds every ev_vl=<n> value found in the read batches to
 * get_file.log; for example, ev_vl=2 and ev_vl=3 add 5.
 */
package com.elsavia.tagent.monitor;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds saved and read events to the debug counters of MonitorStats.
 */
public class MonitorLog {
    private static final Pattern COUNT = Pattern.compile("ev_vl=(\\d+)");

    public static void logSaveMap(HashMap<String, Integer> saved) {
        int sum = 0;
        for (int count : saved.values()) {
            sum += count;
        }
        MonitorStats.record("save_file.log", MonitorStats.saveCount() + sum);
    }

    public static void logPending(List<String> pending) {
        int sum = 0;
        for (String batch : pending) {
            Matcher m = COUNT.matcher(batch);
            while (m.find()) {
                sum += Integer.parseInt(m.group(1));
            }
        }
        MonitorStats.record("get_file.log", MonitorStats.getCount() + sum);
    }
}
