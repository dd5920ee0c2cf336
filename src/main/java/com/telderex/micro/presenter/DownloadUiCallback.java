/*
 * Every event except onChange is abstract, so an implementer must handle each download event; only
 * the limiter's change notice may be ignored. Details arrive in Bundles or plain values.
 */
package com.telderex.micro.presenter;

import android.os.Bundle;

/**
 * Events of the game APK and resource downloads, as the presenter turns them into statuses.
 */
public interface DownloadUiCallback {
    void onStart();

    void onFailed(int failCode, String extra);

    void onProgress(float progress);

    void onMessage(String message);

    void onFinished(Bundle extras);

    void onResumed();

    void onPaused();

    void onSpeedUpdate(Bundle extras);

    /**
     * The download adjuster changed its limit; nothing needs to follow.
     */
    default void onChange() {
    }
}
