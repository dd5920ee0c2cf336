/*
 * Wraps the text under the key fileUrl and passes it, with the type unchanged, to the app listener
 * helper; no type is checked here.
 */
package com.draletro.core.inner;

import android.os.Bundle;

import com.draletro.core.helper.AppListenerHelper;

/**
 * Runs a task the cloud host asks for (control packets 53/54) by handing it to the app's cloud
 * task listener: the task type (2 download, 3 upload an image) and its file address.
 */
public class RemoteTaskRunner {
    public static void runTask(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", text);
        AppListenerHelper.getInstance().dispatchOnCloudTask(type, bundle);
    }
}
