/*
 * Returns fixed launch limits and switches: 60000 ms is one minute for the first displayed frame,
 * 15000 ms is fifteen seconds after the launch connection, and video size sync is always on.
 */
package com.draletro.core.api;

/**
 * Launch time limits (ms) and engine switches of the SDK.
 */
public class ApiClient {
    /** Longest wait from start of play to the first displayed frame. */
    public static long getFrameTimeout() {
        return 60000L;
    }

    /** Wait for the first frame after the launch connection, unless the cloud config sets one. */
    public static long getDefaultFirstFrameTime() {
        return 15000L;
    }

    /** Whether the view follows the decoded video size. */
    public static boolean isVideoSizeSyncEnabled() {
        return true;
    }
}
