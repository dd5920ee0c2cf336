/*
 * Lets the user pick a gallery image and uploads it to a URL built from the "fileUrl" template.
 * onWork stores the template and either asks for WRITE_EXTERNAL_STORAGE or opens the picker.
 * onRequestPermissionsResult opens the picker once that permission is granted. onActivityResult
 * shows the progress dialog, posts UPLOAD_IMAGE_PREPARE, shrinks files over 2 MB into the cache
 * directory, fills the file name into the URL and hands the upload to the network executor.
 * uploadFile reads retCode from the JSON reply and ends with notifySuccess or notifyFailure, which
 * dismiss the dialog on the main thread and post the result event.
 */
package com.draletro.ui.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.draletro.core.common.log.VIULogger;
import com.belsaren.tools.AppExecutors2;
import com.draletro.ui.callback.LightUiCallbackHelper;
import com.draletro.ui.constants.CallbackCode;
import com.draletro.ui.constants.LightConstants;
import com.draletro.ui.dialog.UploadDialog;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.media.MediaUtils;
import com.telderex.micro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTask extends CloudTaskAdapter {

    /**
     * Holds the format template from onWork until onActivityResult replaces it with the formatted
     * URL that uploadFile reads; onWork sets the template again for each new pick.
     */
    public String uploadUrl;

    /**
     * Created lazily on the first pick and reused by later picks; both the failure path and the
     * success path dismiss it.
     */
    public UploadDialog progressDialog;

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns true only when the storage request came back as a single granted result, telling
        // the caller this task handled it. Any other request code, or a denial, returns false and
        // nothing further happens.
        if (requestCode == LightConstants.REQUEST_PERMISSION_EXTERNAL_STORAGE) {
            // 找到相对应的请求码
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 读取权限已经授权，现在可以读取到相册图片。
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    mActivity.startActivityForResult(intent, LightConstants.REQUEST_CODE_PICK_IMAGE);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LightConstants.REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // Without picker data or a URL template, no dialog is shown and no event is posted.
            if (data == null || TextUtils.isEmpty(uploadUrl)) {
                return false;
            }
            if (progressDialog == null) {
                progressDialog = new UploadDialog(mActivity, R.style.LP_CommonDialog);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Posted before the path is resolved, so listeners see PREPARE even when the next step
            // fails.
            LightUiCallbackHelper.get().postEvent(CallbackCode.UPLOAD_IMAGE_PREPARE);

            // 选择图片返回后返回的是Uri  需要转化成文件路径
            Uri imageUri = data.getData();
            String pickImagePath = MediaUtils.getFilePath(mActivity, imageUri);
            if (TextUtils.isEmpty(pickImagePath)) {
                // Returns true because the result belonged to this task, even though the upload
                // did not start.
                notifyFailure("Unable to get file path");
                return true;
            }
            String finalFilePath = pickImagePath;
            Context context = mActivity;
            File originalFile = new File(pickImagePath);
            long maxAllowedSize = 2048L * 1024; // 2 MB
            // Only files larger than 2048 KB are re-encoded; smaller files are uploaded unchanged
            // from their original path.
            if (originalFile.length() > maxAllowedSize) { // 2 MB 的字节大小
                // 图片太大，开始进行压缩图片操作
                String extension = ".png";
                int dotIndex = pickImagePath.lastIndexOf('.');
                if (dotIndex != -1 && dotIndex < pickImagePath.length()) {
                    extension = pickImagePath.substring(dotIndex);
                }
                // The timestamped name keeps repeated picks from overwriting one another in the
                // cache directory. The original extension is kept so the compress format below can
                // be chosen from it.
                File cacheFile = new File(context.getCacheDir(), System.currentTimeMillis() + extension);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pickImagePath, options);

                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                int maxHeight = 720;
                int maxWidth = 1024;

                int i = 1;
                // The sample size doubles while both halved dimensions, divided by it, stay at or
                // above 720 and 1024. For example, 4000x3000 gives halves of 2000 and 1500: i=1
                // passes, but at i=2 the width gives 1000 < 1024, so it stops at 2 and decodes
                // about 2000x1500. An image within both limits keeps 1.
                if (imageHeight > maxHeight || imageWidth > maxWidth) {
                    final int halfHeight = imageHeight / 2;
                    final int halfWidth = imageWidth / 2;
                    while ((halfHeight / i) >= maxHeight && (halfWidth / i) >= maxWidth) {
                        i *= 2;
                    }
                }

                options.inSampleSize = i;
                options.inJustDecodeBounds = false;

                // A null result means the file could not be decoded, so compression is skipped, no
                // cache file is created and the original path is used.
                Bitmap bmp = BitmapFactory.decodeFile(pickImagePath, options);
                if (bmp != null) {
                    ByteArrayOutputStream compStream = new ByteArrayOutputStream();
                    int quality = 100;

                    String extensionWithoutDot = extension.toLowerCase(Locale.ROOT);
                    Bitmap.CompressFormat compressFormat = null;
                    // Compares the lowercased extension with its dot included; anything else, such
                    // as ".jpeg", is encoded as PNG.
                    if (TextUtils.equals(".png", extensionWithoutDot)) {
                        compressFormat = Bitmap.CompressFormat.PNG;
                    } else if (TextUtils.equals(".jpg", extensionWithoutDot)) {
                        compressFormat = Bitmap.CompressFormat.JPEG;
                    } else if (TextUtils.equals(".webp", extensionWithoutDot)) {
                        compressFormat = Bitmap.CompressFormat.WEBP;
                    } else {
                        compressFormat = Bitmap.CompressFormat.PNG;
                    }

                    do {
                        bmp.compress(compressFormat, quality, compStream);
                        // The rate is chosen only once the output already exceeds 2048 KB, so
                        // imageSize is always above 1000 and the rate is 60. Quality then drops
                        // from 100 to 40, which is below 50, so the loop exits after one pass with
                        // the quality-100 bytes still in compStream.
                        if (compStream.toByteArray().length > 2048L * 1024) {
                            // 使用较大的压缩率来压缩图片
                            int imageSize = compStream.toByteArray().length / 1024;
                            int compressionRate = 10;
                            if (imageSize > 1000) {
                                compressionRate = 60; // 最大压缩率
                            } else if (imageSize > 750) {
                                compressionRate = 40;
                            } else if (imageSize > 500) {
                                compressionRate = 20;
                            }

                            quality -= compressionRate;
                            if (quality < 50) {
                                break;
                            }
                            // reset clears the previous attempt, so the next compress call does
                            // not append to it.
                            compStream.reset();
                        } else {
                            break;
                        }
                    } while (true);

                    // Write failures are only printed; the bitmap is recycled and the stream
                    // closed in every case.
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                        try {
                            fileOutputStream.write(compStream.toByteArray());
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        MediaUtils.recycleBitmap(bmp);
                        MediaUtils.closeQuietly(compStream);
                    }
                }
                // Falls back to the original picked file whenever no cache file was written.
                finalFilePath = !cacheFile.exists() ? pickImagePath : cacheFile.getAbsolutePath();
            }

            String fileName = "";
            if (!TextUtils.isEmpty(finalFilePath)) {
                // The name is the text after the last slash, or the whole path when there is no
                // slash.
                int slashIndex = finalFilePath.lastIndexOf('/');
                if (slashIndex != -1 && slashIndex < finalFilePath.length()) {
                    fileName = finalFilePath.substring(slashIndex + 1);
                } else {
                    fileName = finalFilePath;
                }
            }
            fileName = fileName.trim();
            // The template's format specifier receives the file name, so a template ending in
            // "/%s" with "photo.png" ends in "/photo.png". String.format ignores arguments that
            // have no matching specifier.
            uploadUrl = String.format(uploadUrl, fileName);
            VIULogger.water(3, TAG, "finalFilePath: " + finalFilePath +
                    "\nmPutFileUrl: " + uploadUrl);
            String uploadPath = finalFilePath;
            // The path is copied into an effectively final local so the lambda can capture it,
            // since finalFilePath is reassigned above.
            AppExecutors2.networkIO().execute(() -> uploadFile(uploadPath));
            return true;
        }
        return false;
    }

    @Override
    public void onWork(Bundle args) {
        uploadUrl = args.getString("fileUrl");
        boolean isGranted;
        Context context = mActivity;
        // Below API 23, permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isGranted = context.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } else {
            isGranted = true;
        }
        if (!isGranted) {
            // 访问设备上的照片
            Activity activity = mActivity;
            String[] permissions = new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives in onRequestPermissionsResult, which opens the picker on a
                // grant.
                activity.requestPermissions(permissions, LightConstants.REQUEST_PERMISSION_EXTERNAL_STORAGE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, LightConstants.REQUEST_CODE_PICK_IMAGE);
        }
    }


    private void uploadFile(String filePath) {
        try {
            String putFile = MediaUtils.uploadFile(uploadUrl, filePath);
            JSONObject jsonObject = new JSONObject(putFile);
            // optInt returns 0 when retCode is missing or not a number, so a reply without retCode
            // also counts as success.
            if (jsonObject.optInt("retCode") == 0) {
                // 服务器告诉客户端上传成功
                notifySuccess();
            } else {
                // 服务器未能收到客户端上传成功的请求，请检查接口请求参数
                notifyFailure("Service notification failed, please check the request parameters");
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            // The exception's message becomes the event message and may be null.
            notifyFailure(e.getMessage());
        }
    }

    /**
     * 展示请求失败给用户的提示语
     */
    private void showFailureToast() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MediaUtils.showToast(mActivity, R.string.lp_upload_image_fail, Toast.LENGTH_LONG);
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void notifyFailure(String message) {
        // uploadFile calls this from the network executor, so the dialog and toast work is posted
        // to the main thread; LightUiCallbackHelper also queues the event on the main thread.
        AppExecutors2.mainThread().execute(this::showFailureToast);
        LightUiCallbackHelper.get().postEvent(CallbackCode.UPLOAD_IMAGE_FAIL, message);
    }

    public final void notifySuccess() {
        // 关闭上传对话框
        AppExecutors2.mainThread().execute(this::dismissDialog);
        LightUiCallbackHelper.get().postEvent(CallbackCode.UPLOAD_IMAGE_SUCCESS);
    }

}
