/*
 * Connects a host activity to a play object's cloud-task events and relays activity results and
 * permission results to the registered tasks. The calls must come in order. with stores the
 * activity weakly. bindUi then builds a TaskDispatcher around it and registers it on the play
 * object. Only after that can the two result methods read the dispatcher's task map, which they
 * walk until one task reports the result handled.
 */
package com.draletro.ui;

import android.app.Activity;
import android.content.Intent;

import com.draletro.core.api.ILightPlay;
import com.draletro.ui.callback.LightUiCallback;
import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.interfaces.ILightUi;
import com.draletro.ui.listener.TaskDispatcher;
import com.draletro.ui.media.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LightUi implements ILightUi {
    public TaskDispatcher mYiKeCloudTaskListener;
    /**
     * Held weakly so that the singleton from LightUiFactory does not keep the activity from being
     * collected.
     */
    public WeakReference<Activity> mWeakReference;

    @Override
    public void with(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void bindUi(ILightPlay lightPlay) {
        // Throws if with was never called or if its activity has already been collected.
        if (mWeakReference == null || mWeakReference.get() == null) {
            throw new RuntimeException("Please execute the [LightUi.with(activity)] method first");
        }
        if (lightPlay == null) {
            throw new RuntimeException("ILightPlay cannot be empty");
        }
        mYiKeCloudTaskListener = new TaskDispatcher(mWeakReference.get());
        lightPlay.setOnCloudTaskListener(mYiKeCloudTaskListener);
    }

    @Override
    public void setLightUiCallback(LightUiCallback callback) {
        LightUiCallbackHelper.get().setLightUiCallback(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TaskDispatcher dispatcher = mYiKeCloudTaskListener;
        // Requires bindUi to have set the dispatcher. Results are dropped when the dispatcher's
        // activity is null, finishing or destroyed.
        if (MediaUtils.isActivityAlive(dispatcher.activity)) {
            // Stop at the first task that handles the result
            for (Map.Entry<Integer, ICloudTask> entry : dispatcher.tasks.entrySet()) {
                ICloudTask task = entry.getValue();
                if (task != null && task.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onActivityResult, this does not check whether the activity is still alive before
        // dispatching.
        for (Map.Entry<Integer, ICloudTask> entry : mYiKeCloudTaskListener.tasks.entrySet()) {
            ICloudTask task = entry.getValue();
            if (task != null && task.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                break;
            }
        }
    }
}
