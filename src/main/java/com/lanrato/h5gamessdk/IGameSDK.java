/*
 * Lifecycle hooks that the host Activity forwards to the SDK, plus activity results, new intents
 * and permission results.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

public interface IGameSDK {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Unlike the lifecycle hooks, this and the permission hook carry no Activity.
     */
    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
