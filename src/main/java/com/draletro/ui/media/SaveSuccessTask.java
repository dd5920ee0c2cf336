/*
 * Runnable posted to the UI thread after a MediaStore save. It resolves the new image URI to a
 * path with MediaUtils.getFilePath and reports failure through onSaveFailed when no path comes
 * back; otherwise it shows the success toast and posts event 5004.
 */
package com.draletro.ui.media;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.cloud.ActivityCloudTaskAdapter;
import com.telderex.micro.R;

import java.io.File;

public class SaveSuccessTask implements Runnable {

    public final Activity activity;
    public final Uri uri;
    public final DirectoryErrorCallback callback;

    public SaveSuccessTask(Activity activity, Uri uri, DirectoryErrorCallback callback) {
        this.activity = activity;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        String filePath = MediaUtils.getFilePath(activity, uri);
        // getFilePath relies on the _data column, so a row it cannot resolve is reported as a
        // failure even though the image was already written.
        if (filePath == null) {
            ((ActivityCloudTaskAdapter) callback).onSaveFailed();
            return;
        }
        File file = new File(filePath);
        MediaUtils.showToast(((ActivityCloudTaskAdapter) callback).outer.mActivity,
                R.string.lp_image_save_success, Toast.LENGTH_LONG);
        LightUiCallbackHelper.get().postEvent(5004);
    }
}
