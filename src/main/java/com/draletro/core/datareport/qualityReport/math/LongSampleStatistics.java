/*
 * Sample list of longs with an average and a percentile, each method locking the instance.
 * getPercentile sorts the samples in place, so their insertion order is lost after it runs. The
 * average is returned as an int.
 */
package com.draletro.core.datareport.qualityReport.math;

import java.util.ArrayList;
import java.util.List;

public class LongSampleStatistics {
    public List<Long> samples = new ArrayList<>();

    public synchronized int getAverage() {
        return StatisticsUtil.averageOfLongs(this.samples);
    }

    public synchronized long getPercentile(float percent) {
        List<Long> list = StatisticsUtil.topPortionOfLongs(samples, percent);
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return 0;
    }

    public synchronized void addSample(Long value) {
        samples.add(value);
        System.currentTimeMillis();
    }
}
