/*
 * Throttles reads by making the caller sleep within windows of about one second; the method is
 * synchronized, so concurrent readers share one window and wait on each other.
 */
package com.telderex.micro.download2;

public class SpeedLimiter {
    public int speedKbps;
    public long windowStartMs;
    public int bytesInWindow;

    // Sleeps long enough to keep the rate at or below speedKbps KB per second.
    public synchronized void throttle(int bytesReadNow) {
        // A limit of zero or less turns throttling off.
        if (speedKbps <= 0) return;

        long now = System.currentTimeMillis();
        if (windowStartMs == 0) windowStartMs = now;

        bytesInWindow += bytesReadNow;
        // This is the time the window's bytes should take at the limit: 51200 bytes at 100 give
        // 1000/102400*51200 = 500 ms, so after 200 ms used the sleep is 300 ms.
        float maxCanDownloadInMs = 1000f / (1024 * speedKbps) * bytesInWindow;
        long usedTime = now - windowStartMs;
        int delayMs = usedTime < maxCanDownloadInMs ? (int) (maxCanDownloadInMs - usedTime) : 0;
        if (usedTime >= 1000) {
            bytesInWindow = 0;
            windowStartMs = now;
        }

        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
