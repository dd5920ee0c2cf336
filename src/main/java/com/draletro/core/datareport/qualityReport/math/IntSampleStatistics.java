/*
 * Keeps a list of int samples, often intervals between timestamps, and derives counts, sums,
 * averages and a percentile from it. recordInterval turns successive times into interval samples.
 * The first call after creation or reset only sets the starting time. reset clears that starting
 * time but keeps the samples.
 */
package com.draletro.core.datareport.qualityReport.math;

import java.util.ArrayList;
import java.util.List;

/**
 *  一个时间窗口值的记录
 *
 */
public class IntSampleStatistics {
    public long lastTimeMs;
    public List<Integer> samples = new ArrayList<>();

    /**
     * Counts steps where a sample falls from the one before it by at least the threshold share, in
     * integer percent. For example, threshold 0.3 with samples 100, 65 gives (100-65)*100/100 = 35
     * >= 30, which is one drop. Steps whose previous sample is zero or below are skipped.
     */
    public int countDrops(float dropPercentThreshold) {
        int v = 0;
        int drops = 0;

        for (int v1 : samples) {
            if (v > 0) {
                int dropPercent = (v - v1) * 100 / v;
                if (dropPercent >= (int)(dropPercentThreshold * 100)) {
                    drops += 1;
                }
            }
            v = v1;
        }

        return drops;
    }

    // ms
    public int recordInterval(long timeMs) {
        // A time of 0 means the wall clock is used.
        if (timeMs == 0) {
            timeMs = System.currentTimeMillis();
        }

        if (this.lastTimeMs <= 0) {
            // 第一次设置 lastTime
            this.lastTimeMs = timeMs;
            return 0;
        }

        // addSample resets lastTimeMs to the wall clock rather than to timeMs, so intervals stay
        // consistent only when timeMs comes from System.currentTimeMillis.
        int interval = (int)(timeMs - this.lastTimeMs);
        this.addSample(interval);
        return interval;
    }

    public void addSample(int value) {
        this.samples.add(value);
        this.lastTimeMs = System.currentTimeMillis();
    }

    public int getAverage() {
        return StatisticsUtil.averageOfInts(this.samples);
    }

    public int getPercentile(float percent) {
        // The helper sorts its input in place, so it works on a copy and samples keep their insertion order.
        List<Integer> list = StatisticsUtil.topPortionOfInts(new ArrayList<>(this.samples), percent);
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return 0;
    }

    public int countAtMost(int value) {
        int count = 0;
        for (int v : samples) {
            if (v <= value) {
                ++count;
            }
        }

        return count;
    }

    public List<Integer> getSamples() {
        return this.samples;
    }

    public void reset() {
        this.lastTimeMs = 0;
    }

    public int getSum() {
        return StatisticsUtil.sumOfInts(this.samples);
    }
}
