package com.draletro.ui.constants;

/**
 * 常量配置值
 */
public interface LightConstants {

    /** [读取]相册图片请求码 */
    int REQUEST_CODE_PICK_IMAGE = 1801;

    /** [.SD卡]读写权限请求码 */
    int REQUEST_PERMISSION_EXTERNAL_STORAGE = 2801;

    /** [设备信息]读取权限请求码 */
    int REQUEST_PERMISSION_READ_PHONE = 2802;

}
