/*
 * Holds the string keys under which SDK parameters are read and written. The existing docs give
 * the value types for several of them. Lookups should use these constants, because some key texts
 * differ from the constant names.
 */
package com.telderex.sdk;

public class ParamsKey {

    /**
     * String 应用主键
     */
    public static final String APP_ID = "appId";

    /**
     * String 授权信息
     */
    public static final String TOKEN = "token";

    /**
     * String 防篡改签名
     */
    public static final String SING = "sign";

    /**
     * 调用时间
     * long 时间戳【毫秒】
     */
    public static final String TIMESTAMP = "timestamp";


    /**
     * String 随机串
     */
    public static final String NONCE = "nonce";

    /**
     * accessKey and accessKeySecret are paired credential keys.
     */
    public static final String ACCESS_KEY = "accessKey";

    public static final String ACCESS_KEY_SECRET = "accessKeySecret";

    public static final String APP_USER_ID = "appUserId";

    public static final String AUTH_TYPE = "authType";

    public static final String AUTO_DOWNLOAD = "autoDownload";

    public static final String BIZ_ID = "bizId";

    /**
     * Pairs with GAME_APK_URL and names the checksum of the game APK.
     */
    public static final String GAME_APK_MD5 = "gameApkMd5";

    public static final String GAME_APK_URL = "gameApkUrl";

    /**
     * The game_main_res_* keys are lower snake case, but GAME_MAIN_RES_LIST uses the upper-case
     * text "GAME_MAIN_RES_LIST".
     */
    public static final String GAME_MAIN_RES_CODE = "game_main_res_code";

    public static final String GAME_MAIN_RES_LIST = "GAME_MAIN_RES_LIST";

    public static final String GAME_MAIN_RES_MD5 = "game_main_res_md5";

    public static final String GAME_MAIN_RES_SIZE = "game_main_res_size";

    public static final String GAME_MAIN_RES_URL = "game_main_res_url";

    public static final String GAME_NAME = "gameName";

    public static final String GAME_ORIENTATION = "gameOrientation";

    public static final String GAME_PACKAGE_NAME = "gamePackageName";

    public static final String GAME_PATCH_RES_DESCRIBE = "game_patch_res_describe";

    /**
     * The game_patch_res_* keys describe patch resources, including whether multi-threaded
     * download is enabled.
     */
    public static final String GAME_PATCH_RES_ENABLE_MULTI_THREAD = "game_patch_res_enable_multi_thread";

    public static final String GAME_PATCH_RES_LIST = "game_patch_res_list";

    public static final String GAME_PATCH_RES_OPERATION = "game_patch_res_operation";

    public static final String GAME_PATCH_RES_URL = "game_patch_res_url";

    public static final String IS_PHONE = "isPhone";

    public static final String LOCAL_PATH = "local_path";

    public static final String NATIVE_IME = "nativeIme";

    /**
     * The key text is "uuid", not "userId".
     */
    public static final String USER_ID = "uuid";

}
