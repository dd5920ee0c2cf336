/*
 * Contract for a pausable download that reports start, progress, pause, success and failure to its
 * listeners, and exposes its MD5, target path, speeds and an extras Bundle.
 */
package com.telderex.micro.download;

import android.os.Bundle;

public interface DownloadTask {

    void start();

    void pause();

    void reset();

    boolean isRunning();

    boolean isCompleted();

    String getMd5();

    int getProgress();

    long getElapsedTime();

    int getSpeedKbps();

    int getRealSpeedKbps();

    String getFilePath();

    String getUrl();

    void setListener(DownloadListener l);

    void removeListener(DownloadListener l);

    void setWifiOnly(boolean wifiOnly);

    void setExtras(Bundle extras);

    Bundle getExtras();

    interface DownloadListener {
        void onStart();

        void onProgress(int progress, long speedKbps);

        void onSuccess();

        void onPaused();

        void onFailed(int errCode, String extMsg);
    }
}
