/*
 * A plain mutable record shared through AppContext.getSnapshot. Every field starts at zero or null
 * except launchCount, and other classes read and write the public fields directly, with no
 * locking.
 */
package com.telderex.micro.app;

/**
 * Live figures of the current session: stream stats, download progress and launch counters.
 */
public class DownloadSnapshot {
    public int bitRateKbps;
    public int rttMs;
    public int lossRate;
    public int downPercent;
    /**
     * 1 while the game screen runs, 2 after it exited (timestamp is then the exit time).
     */
    public int state;
    public long timestamp;
    public int pauseCount;
    public int crashCount;
    public int errorCount;
    /**
     * -1 until it is read from the preferences in this process.
     */
    public int launchCount = -1;
    public String appId;
    public int downloadedBytes;
    public int totalBytes;
    public int progress;
}
