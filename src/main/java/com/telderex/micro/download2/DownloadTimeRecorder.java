/*
 * Measures throughput in windows of at least one second and keeps a running total of download
 * time, saved as a string preference that restoreTotal can load back.
 */
package com.telderex.micro.download2;

import com.telderex.micro.prefs.PrefsHelper;

public class DownloadTimeRecorder {
    public long lastUpdateMs;
    public int bytesInWindow;
    public int bitrate;
    public long totalMs;

    public void restoreTotal() {
        // Loads only when no time is held in memory; an unset or unparsable value gives 0.
        if (totalMs == 0) {
            String takeMs = PrefsHelper.getString("download_take_ms");
            long totalMsCache;
            try {
                totalMsCache = Long.parseLong(takeMs);
            } catch (Exception e) {
                totalMsCache = 0;
            }
            this.totalMs = totalMsCache;
        }
    }

    public void recordBytes(long now, int bytes) {
        if (lastUpdateMs == 0) lastUpdateMs = now;
        long diffMs = now - lastUpdateMs;
        if (diffMs >= 1000) {
            // Gives bits per millisecond, i.e. kbit/s: 125000 bytes over 1000 ms give 1000000 /
            // 1000 = 1000.
            bitrate = bytesInWindow * 8 / (int) diffMs;
            totalMs += diffMs;
            PrefsHelper.putString("download_take_ms", String.valueOf(totalMs));
            lastUpdateMs = now;
            bytesInWindow = 0;
        }
        // Bytes from this call count toward the next window.
        bytesInWindow += bytes;
    }

    public void reset() {
        String takeMs = String.valueOf(0);
        PrefsHelper.putString("download_take_ms", takeMs);
        this.totalMs = 0;
    }
}
