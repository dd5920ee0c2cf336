/*
 * Squares a millisecond RTT sample: 40 ms gives 1600, and above 46340 the int product overflows.
 */
package com.draletro.play.binding.monitor.handle;

/**
 * Derived RTT series for the quality report.
 */
public class RttUtils {

    /**
     * The squared sample, so the report can derive the RTT variance from the two series.
     */
    public static int computeRtt2(int rttMs) {
        return rttMs * rttMs;
    }
}
