/*
 * Routes cloud task requests to handlers by id: 2 downloads an image and 3 uploads one. Each
 * handler is created once and reused, so ImageUploadTask's URL and dialog carry over between
 * requests. onTaskReceive drops requests when the Activity is no longer alive or the id is
 * unknown, and calls with(activity) before onWork.
 */
package com.draletro.ui.listener;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.ui.cloud.ImageDownloadTask;
import com.draletro.ui.cloud.ImageUploadTask;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.media.MediaUtils;

import java.util.HashMap;

public class TaskDispatcher implements OnCloudTaskListener {

    public static final String TAG = "a";

    public final HashMap<Integer, ICloudTask> tasks = new HashMap<>();

    public final Activity activity;

    public TaskDispatcher(Activity activity) {
        this.activity = activity;

        // 下载图片
        tasks.put(2, new ImageDownloadTask());
        // 上传图片
        tasks.put(3, new ImageUploadTask());
    }

    @Override
    public void onTaskReceive(int task, Bundle bundle) {
        Log.d(TAG, "onTaskReceive: " + task);
        if (!MediaUtils.isActivityAlive(activity)) return;
        ICloudTask cloudTask = tasks.get(task);
        if (cloudTask == null) {
            return;
        }
        cloudTask.with(activity);
        cloudTask.onWork(bundle);
    }

}
