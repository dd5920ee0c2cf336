/*
 * Callback interface for the playback start time, the stop reason and per-type stats snapshots of
 * three integer figures.
 */
package com.telderex.micro.stats;

/**
 * Play start/stop and the video (type 2) and audio (type 4) figures of a stats snapshot.
 */
public interface PlayStatsListener {
    void onStatsUpdate(int type, int value1, int value2, int value3);

    void onPlayStart(long time);

    void onPlayStop(int reason);
}
