/*
 * Listens for this app's download-progress broadcasts and records the byte count and time of each
 * one in a shared DownloadState. YiKeImpl.init creates the state, assigns it here and registers
 * the receiver; release unregisters it.
 */
package com.telderex.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telderex.micro.download2.DownloadQueue;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before registration, since onReceive reads it without a null check.
     */
    public DownloadState state;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals(state.context.getPackageName() + ".action.downloadcomponent.downloaded")) {
            // The first matching broadcast flips the shared started flag.
            if (!state.started) {
                DownloadState.setStarted(state, true);
                DownloadQueue queue = state.monitor;
            }
            // Missing extras read as 0.
            long downloaded = intent.getLongExtra("downloaded", 0);
            long length = intent.getLongExtra("size", 0);

            long time = System.currentTimeMillis();
            long speed = 0;
            // Two updates in the same millisecond would divide by zero
            if (state.lastDownloaded != 0 && time != state.lastTimeMillis) {
                // Bytes become bits per millisecond: 4000 bytes more over 32 ms gives 4000 * 8 /
                // 32 = 1000.
                speed = (downloaded - state.lastDownloaded) * 8 / (time - state.lastTimeMillis);
            }
            // A stored 0 means no baseline yet, so the next update's speed stays 0.
            state.lastDownloaded = downloaded;
            state.lastTimeMillis = time;
        }

    }
}
