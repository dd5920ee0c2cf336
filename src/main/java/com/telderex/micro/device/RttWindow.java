package com.telderex.micro.device;

import java.util.Arrays;

public class RttWindow {

    /**
     * Sliding window that keeps the latest mLimitSize RTT samples, oldest at index 0.
     */
    public int mRealSize;
    public int mLimitSize;
    public int[] mItems;

    public RttWindow(int windowSize) {
        mLimitSize = windowSize;
        mItems = new int[windowSize];
    }

    public synchronized void add(int rtt) {
        if (mRealSize < mLimitSize) {
            mRealSize++;
        } else {
            // When full, everything shifts left one place and the oldest sample is dropped;
            // mRealSize stays at mLimitSize.
            System.arraycopy(mItems, 1, mItems, 0, mLimitSize - 1);
        }
        mItems[mRealSize - 1] = rtt;
    }

    public synchronized int max() {
        if (mRealSize == 0) {
            return 0;
        }

        int rtt = mItems[0];
        // Scans the whole array, not just mRealSize entries, so unfilled zero slots take part;
        // that only matters when every sample is negative.
        for (int idx = 1, sz = mItems.length; idx < sz; idx++) {
            int r = mItems[idx];
            rtt = Math.max(r, rtt);
        }
        return rtt;
    }

    public synchronized float trimmedMean() {
        if (mRealSize == 0) {
            return 0.0F;
        }
        int[] items = Arrays.copyOf(mItems, mRealSize);
        Arrays.sort(items);
        // Drops the lowest and highest 20%. For 10 samples it averages indexes 2..7; for 1 to 4
        // samples endIndex is at or below start, so all samples are averaged.
        int beginIndex = (int) (items.length * 0.2F);
        int endIndex = (int) (items.length * 0.8F);   //  角标

        float valid = beginIndex;
        int start = valid > 0.0F ? beginIndex : 0;
        int sum = 0;
        int end = beginIndex > 0 ? endIndex : items.length;
        for (int idx = start; idx < end; idx++) {
            sum += items[idx];
        }
        // A zero sum returns the lowest kept sample instead of dividing by zero.
        return sum > 0 ? (float) sum / (end - start) : items[valid > 0.0F ? beginIndex : 0];
    }

    @Override
    public String toString() {
        return "RTTWnd{" +
                "mItems=" + Arrays.toString(mItems) +
                ", mLimitSize=" + mLimitSize +
                ", mRealSize=" + mRealSize +
                '}';
    }
}
