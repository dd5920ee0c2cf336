/*
 * Writes a bitmap as a PNG and reports the outcome on the activity's UI thread. On releases after
 * Android 9 it inserts a MediaStore image row under a DCIM folder and writes through the returned
 * URI. Success, a missing URI and a write failure then go to SaveSuccessTask, FailureCallbackTask
 * and SaveFailTask respectively. On older releases it writes a file into the given directory,
 * optionally has the media scanner index it, and reports inline. Every outcome path casts callback
 * to ActivityCloudTaskAdapter.
 */
package com.draletro.ui.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.cloud.ActivityCloudTaskAdapter;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.telderex.micro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveImageTask implements Runnable {
    public final Activity activity;
    public final String directory;
    public final String fileName;
    public final Bitmap bitmap;
    public final boolean addToGallery;
    public final DirectoryErrorCallback callback;

    public SaveImageTask(Activity activity, String dir, String name, Bitmap bitmap, boolean addToGallery,
                  DirectoryErrorCallback callback) {
        this.activity = activity;
        this.directory = dir;
        this.fileName = name;
        this.bitmap = bitmap;
        this.addToGallery = addToGallery;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A version greater than P means Android 10 and later, where MediaStore accepts
        // RELATIVE_PATH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            ContentValues values = new ContentValues();
            // Milliseconds are appended, so fileName shot gives shot followed by the current
            // millis and .png.
            String dName = fileName + System.currentTimeMillis() + ".png";
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, dName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            // The last segment of the directory becomes the folder under DCIM
            int i = directory.lastIndexOf("/");
            // A trailing slash is skipped, so /sdcard/Pictures/Game/ and /sdcard/Pictures/Game
            // both give DCIM/Game; a directory with no slash is used whole.
            if (i > 0 && i == directory.length() - 1) {
                i = directory.substring(0, i).lastIndexOf("/");
            }
            String relativePath = "DCIM/" + directory.substring(i + 1);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            ContentResolver resolver = activity.getContentResolver();
            // The external images collection is used while shared storage is mounted, otherwise
            // the internal one.
            Uri uri = resolver.insert(Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)
                            ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                            : MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    values);
            // A null URI means no row was created, so failure is reported without writing
            // anything.
            if (uri == null) {
                activity.runOnUiThread(new FailureCallbackTask(callback));
                return;
            }

            try {
                OutputStream outputStream = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                // Success is reported only after the stream has been flushed and closed.
                activity.runOnUiThread(new SaveSuccessTask(activity, uri, callback));
            } catch (IOException e) {
                e.printStackTrace();
                activity.runOnUiThread(new SaveFailTask(callback, e));
            }
        } else {
            File file = new File(directory);
            // If the path exists as a regular file, mkdirs returns false and the save is reported
            // as failed.
            if (!file.exists() || !file.isDirectory()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ActivityCloudTaskAdapter) callback).onSaveFailed();
                        }
                    });
                    return;
                }
            }

            try {
                // createTempFile adds a unique random part to the name, so repeated saves do not
                // overwrite each other; it requires fileName to be at least three characters.
                File pngFile = File.createTempFile(fileName, ".png", file);
                FileOutputStream fos = new FileOutputStream(pngFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The scan runs after the file is closed, so the gallery indexes the complete
                // image.
                if (addToGallery) {
                    Context context = this.activity;
                    File path = pngFile;
                    File[] files = {path};
                    for (int i = 0; i < files.length; ++i) {
                        String[] paths = {files[i].getAbsolutePath()};
                        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
                    }
                }

                // Unlike the MediaStore branch, success here is reported directly, with no path
                // lookup.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaUtils.showToast(((ActivityCloudTaskAdapter) callback).outer.mActivity,
                                R.string.lp_image_save_success, Toast.LENGTH_LONG);
                        LightUiCallbackHelper.get().postEvent(5004);
                    }
                });

            } catch (IOException e) {
                // Same reporting as SaveFailTask: the failure toast, then event 5005 with the
                // exception message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CloudTaskAdapter adapter = ((ActivityCloudTaskAdapter) callback).outer;
                        String message = e.getMessage();
                        MediaUtils.showToast(adapter.mActivity, R.string.lp_image_save_fail, Toast.LENGTH_LONG);
                        LightUiCallbackHelper.get().postEvent(5005, message);
                    }
                });
            }
        }
    }

}
