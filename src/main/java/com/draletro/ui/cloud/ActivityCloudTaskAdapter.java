/*
 * Handles a failed image save for a cloud task. A directory error and an explicit save failure
 * both show a long toast on the task's bound Activity and post the DOWNLOAD_IMAGE_FAIL event
 * through the UI callback helper.
 */
package com.draletro.ui.cloud;

import android.widget.Toast;

import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.constants.CallbackCode;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.media.DirectoryErrorCallback;
import com.draletro.ui.media.MediaUtils;
import com.telderex.micro.R;

/**
 * Save-result callback of a cloud task: the save tasks reach the task's Activity through outer.
 */
public class ActivityCloudTaskAdapter implements DirectoryErrorCallback {
    public final CloudTaskAdapter outer;

    public ActivityCloudTaskAdapter(CloudTaskAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError() {
        onSaveFailed();
    }

    /**
     * outer.mActivity is read at call time, so it is whichever Activity the task last got through
     * with.
     */
    public void onSaveFailed() {
        MediaUtils.showToast(outer.mActivity, R.string.lp_image_save_fail, Toast.LENGTH_LONG);
        LightUiCallbackHelper.get().postEvent(CallbackCode.DOWNLOAD_IMAGE_FAIL, "Failed to save image");
    }
}
