/*
 * Event codes passed to LightUiCallback.onEvent, numbered 5001 to 5005 upward from BASE_CODE.
 */
package com.draletro.ui.constants;

public interface CallbackCode {

    /** 基础code */
    int BASE_CODE = 5000;

    /** 准备上传图片 */
    int UPLOAD_IMAGE_PREPARE = BASE_CODE + 1;

    /** 上传图片成功 */
    int UPLOAD_IMAGE_SUCCESS = BASE_CODE + 2;

    /** 上传图片失败 */
    int UPLOAD_IMAGE_FAIL = BASE_CODE + 3;

    /** 下载图片成功 */
    int DOWNLOAD_IMAGE_SUCCESS = BASE_CODE + 4;

    /** 下载图片失败 */
    int DOWNLOAD_IMAGE_FAIL = BASE_CODE + 5;
}
