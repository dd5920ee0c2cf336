/*
 * Runnable that reports a failed image save by calling onSaveFailed. The callback must be an
 * ActivityCloudTaskAdapter, or run throws ClassCastException.
 */
package com.draletro.ui.media;

import com.draletro.ui.cloud.ActivityCloudTaskAdapter;

public class FailureCallbackTask implements Runnable {
    public final DirectoryErrorCallback callback;

    public FailureCallbackTask(DirectoryErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((ActivityCloudTaskAdapter) callback).onSaveFailed();
    }
}
