/*
 * Holds mutable download state shared by the receiver and the presenter: the last progress sample,
 * a started flag, the context, and a DownloadQueue built from this state.
 */
package com.telderex.download;

import android.content.Context;

import com.telderex.micro.download2.DownloadQueue;

public class DownloadState {
    public long lastDownloaded;
    public long lastTimeMillis;
    public boolean started;

    public Context context;
    public DownloadQueue monitor;

    public DownloadState(Context context) {
        this.context = context;
        monitor = new DownloadQueue(this);
    }

    /**
     * Returns the value it stores, so a caller can set and test in one expression.
     */
    public static boolean setStarted(DownloadState state, boolean started) {
        state.started = started;
        return started;
    }
}
