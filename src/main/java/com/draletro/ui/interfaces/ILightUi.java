/*
 * Host-facing UI entry. The host binds its Activity with with, connects a play instance with
 * bindUi, sets a callback for UI events, and forwards its Activity and permission results through
 * the last two methods.
 */
package com.draletro.ui.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.draletro.core.api.ILightPlay;
import com.draletro.ui.callback.LightUiCallback;

/**
 * UI helper of the SDK: binds cloud tasks to a host Activity and takes its results back.
 */
public interface ILightUi {
    void with(Activity activity);

    void bindUi(ILightPlay lightPlay);

    void setLightUiCallback(LightUiCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
