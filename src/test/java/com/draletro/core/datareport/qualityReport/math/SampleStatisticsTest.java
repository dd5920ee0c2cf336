/*
 * Checks IntSampleStatistics' drop count, average, threshold count, percentile and interval
 * recording on fixed inputs.
 */
package com.draletro.core.datareport.qualityReport.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SampleStatisticsTest {

    @Test
    public void dropsPercentileAndAverage() {
        IntSampleStatistics stats = new IntSampleStatistics();
        for (int v : new int[] {100, 65, 0, 50, 40, 10, 20, 30, 90, 80}) {
            stats.addSample(v);
        }
        // 100->65, 65->0 and 40->10 fall by 30% or more; 0 is no base and 50->40 is only 20%
        assertEquals(3, stats.countDrops(0.3f));
        // The samples sum to 485, so the mean is 48.5; the expected 48 shows the average is
        // truncated to an int.
        assertEquals(48, stats.getAverage());
        // Only 0 and 10 are at most 10.
        assertEquals(2, stats.countAtMost(10));
        // the lowest 90% of ten sorted samples ends at the ninth
        assertEquals(90, stats.getPercentile(0.9f));
    }

    @Test
    public void firstIntervalOnlySetsTheBase() {
        IntSampleStatistics ints = new IntSampleStatistics();
        // The first call only stores 1000 as the base and returns 0; the next returns the gap,
        // 1500 - 1000 = 500.
        assertEquals(0, ints.recordInterval(1000));
        assertEquals(500, ints.recordInterval(1500));
    }
}
