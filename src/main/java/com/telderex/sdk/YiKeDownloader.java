/*
 * Contract of a single-file downloader. init supplies the context, URL, event receiver and extra
 * parameters, and start, pause and release drive the transfer. The getters report completion, the
 * saved path and the current speed in kbps. The nested Event interface carries start, progress,
 * success with the path, failure with a code and message, pause and speed updates.
 */
package com.telderex.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Standalone file downloader of the SDK.
 */
public interface YiKeDownloader {
    void init(Context context, String url, Event event, Bundle params);

    void start();

    void pause();

    void release();

    boolean isFinished();

    String getFilePath();

    int getRealSpeedKbps();

    /**
     * Download events, delivered on the main thread.
     */
    interface Event {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String path);

        void onFailed(int failCode, String msg);

        void onPaused();

        void onRealSpeed(int speedKbps);
    }
}
