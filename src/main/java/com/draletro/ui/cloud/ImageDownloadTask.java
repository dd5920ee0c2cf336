/*
 * Downloads an image from the URL in the "fileUrl" argument and saves it to the app's external
 * DCIM directory. onWork moves the job to the network executor, and downloadImage fetches the
 * bytes with a shared OkHttp client. It then decodes them into a Bitmap and starts a separate
 * thread running SaveImageTask. Request and decode failures show a toast and post
 * DOWNLOAD_IMAGE_FAIL through LightUiCallbackHelper, which delivers the event on the main thread.
 */
package com.draletro.ui.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.draletro.core.common.log.VIULogger;
import com.belsaren.tools.AppExecutors2;
import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.constants.CallbackCode;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.media.DirectoryErrorCallback;
import com.draletro.ui.media.MediaUtils;
import com.draletro.ui.media.SaveImageTask;
import com.telderex.micro.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片下载
 */
public class ImageDownloadTask extends CloudTaskAdapter {

    @Override
    public void onWork(Bundle args) {
        AppExecutors2.networkIO().execute(() -> downloadImage(args));
    }

    private void downloadImage(Bundle args) {
        String fileUrl = args.getString("fileUrl");
        VIULogger.water(3, TAG, "fileUrl: " + fileUrl);
        // A missing or empty URL ends the task with no toast and no event.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        // The client is built once and kept in the static MediaUtils.httpClient, so later
        // downloads reuse it. A pool of zero idle connections with a 1 ms keep-alive means sockets
        // are not held between requests, and connect and read each time out after 6 seconds.
        if (MediaUtils.httpClient == null) {
            MediaUtils.httpClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(MediaUtils.createSslSocketFactory(), MediaUtils.defaultTrustManager())
                    .build();
        }
        OkHttpClient httpClient = MediaUtils.httpClient;
        Request request = new Request.Builder().url(fileUrl).get().build();
        Response response = null;
        try {
            // execute() blocks until the response arrives, which is why this runs on the network
            // IO executor rather than the main thread.
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            MediaUtils.showToast(mActivity, R.string.lp_image_save_fail, Toast.LENGTH_LONG);
            LightUiCallbackHelper.get().postEvent(CallbackCode.DOWNLOAD_IMAGE_FAIL, "Image download failed");
            return;
        }
        // A failed request reports DOWNLOAD_IMAGE_FAIL above; a response without a body ends silently.
        if (response != null && response.body() != null) {
            InputStream inputStream = response.body().byteStream();
            // decodeStream returns null when the bytes are not a decodable image, for example an
            // HTML error page, and that case is reported below.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                MediaUtils.showToast(mActivity, R.string.lp_image_save_fail, Toast.LENGTH_LONG);
                LightUiCallbackHelper.get().postEvent(CallbackCode.DOWNLOAD_IMAGE_FAIL, "Bitmap acquisition failed");
                return;
            }
            File externalFilesDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            Activity activity = mActivity;
            String directory = externalFilesDir.getAbsolutePath();
            // The save tasks reach this task's Activity through the adapter's outer field.
            DirectoryErrorCallback errorCallback = new ActivityCloudTaskAdapter(this);
            SaveImageTask saveImageTask = new SaveImageTask(activity, directory, "light", bitmap, true, errorCallback);
            // Saving runs on its own thread, so the network executor is not held while the file is
            // written.
            Thread saveImageThread = new Thread(saveImageTask);
            saveImageThread.start();
        }
    }
}
