/*
 * Accumulator: addDetails folds LaggedDetail entries into per-level counts, total and longest
 * duration and a lag count, the getters read those sums, and reset zeroes them for the next
 * period. It has no locking, so one thread should own it.
 */
package com.draletro.play.binding.monitor.handle;

import com.draletro.core.datacenter.entity.LaggedDetail;

import java.util.List;

/**
 * Sums the lags of a report period by level (0..3) and duration.
 */
public class LagStatistics {
    private final int[] levelCounts = new int[4];
    private long totalLagTime;
    private long maxLagTime;
    private int lagCount;

    public void addDetails(List<LaggedDetail> details) {
        if (details == null) {
            return;
        }
        for (LaggedDetail detail : details) {
            // Out-of-range levels are clamped, so -1 counts as level 0 and 7 as level 3 rather
            // than indexing outside the array.
            int level = Math.max(0, Math.min(3, detail.mLevel));
            levelCounts[level]++;
            totalLagTime += detail.mDurationMs;
            maxLagTime = Math.max(maxLagTime, detail.mDurationMs);
            lagCount++;
        }
    }

    public int[] getLevelCounts() {
        // Returns the live array, so it changes with later adds and resets.
        return levelCounts;
    }

    public long getTotalLagTime() {
        return totalLagTime;
    }

    public long getMaxLagTime() {
        return maxLagTime;
    }

    public long getAverageLagTime() {
        // Integer division truncates: 3 lags totalling 1000 ms give 333; with no lags the result
        // is 0 instead of a division by zero.
        return lagCount == 0 ? 0 : totalLagTime / lagCount;
    }

    public void reset() {
        for (int i = 0; i < levelCounts.length; i++) {
            levelCounts[i] = 0;
        }
        totalLagTime = 0;
        maxLagTime = 0;
        lagCount = 0;
    }
}
