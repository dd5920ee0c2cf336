/*
 * Runnable run through runOnUiThread when writing a saved image throws IOException. It shows the
 * save-failed toast on the adapter's outer activity and posts event 5005 with the exception
 * message. The callback must be an ActivityCloudTaskAdapter.
 */
package com.draletro.ui.media;

import android.widget.Toast;

import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.cloud.ActivityCloudTaskAdapter;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.telderex.micro.R;

import java.io.IOException;

public class SaveFailTask implements Runnable {
    public final DirectoryErrorCallback callback;
    public final IOException e;

    public SaveFailTask(DirectoryErrorCallback callback, IOException e) {
        this.callback = callback;
        this.e = e;
    }

    @Override
    public void run() {
        CloudTaskAdapter adapter = ((ActivityCloudTaskAdapter) callback).outer;
        String message = e.getMessage();
        MediaUtils.showToast(adapter.mActivity, R.string.lp_image_save_fail, Toast.LENGTH_LONG);
        LightUiCallbackHelper.get().postEvent(5005, message);
    }
}
