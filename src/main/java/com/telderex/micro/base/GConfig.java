/*
 * Holds process-wide SDK settings in static fields that callers fill through setters and read back
 * through getters, with no validation or locking. The theme color is the one value with
 * persistence and fallback: setThemeColor keeps it in memory and in shared preferences, and
 * getThemeColor looks first in memory, then in preferences, then at the micro_theme_primary_color
 * resource. The micro type drives two flags, one for type 1 and one for type 2.
 */
package com.telderex.micro.base;

import android.content.Context;
import android.text.TextUtils;

import com.telderex.micro.R;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.tools.SharePrefsUtil;

public class GConfig {

    private static String ACCESS_KEY;
    private static String ACCESS_KEY_SECRET;
    private static String APP_ID;
    private static String CONFIG_PATH;
    private static String CONFIG_CONTENT;

    private static String APP_CONFIG_URL;

    private static String BIZ_ID;
    private static String BIZ_TYPE;
    private static String GID;
    private static boolean mDebug;

    private static boolean sGrayEnable;
    /**
     * Zero means not set in memory, so a theme color of exactly 0 is never returned from here and
     * getThemeColor moves on to the fallbacks.
     */
    private static int sThemeColor;
    private static boolean sEventTrackDebug;

    private static String CUSTOMER;

    private static int MICRO_TYPE;

    public static Context sContext;


    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setAccessKey(String accessKey) {
        ACCESS_KEY = accessKey;
    }

    public static void setAccessKeySecret(String accessKeySecret) {
        ACCESS_KEY_SECRET = accessKeySecret;
    }

    public static void setAppId(String appId) {
        APP_ID = appId;
    }

    public static void setConfigPath(String configPath) {
        CONFIG_PATH = configPath;
    }

    public static void setConfigContent(String configContent) {
        CONFIG_CONTENT = configContent;
    }

    public static void setBizId(String bizId) {
        BIZ_ID = bizId;
    }

    public static void setBizType(String bizType) {
        BIZ_TYPE = bizType;
    }

    public static void setGID(String gid) {
        GID = gid;
    }

    public static String getAccessKey() {
        return ACCESS_KEY;
    }

    public static String getAccessKeySecret() {
        return ACCESS_KEY_SECRET;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getConfigPath() {
        return CONFIG_PATH;
    }

    public static String getConfigContent() {
        return CONFIG_CONTENT;
    }

    public static String getBizId() {
        return BIZ_ID;
    }

    public static String getBizType() {
        return BIZ_TYPE;
    }

    public static String getGID() {
        return GID;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static boolean isGray() {
        return sGrayEnable;
    }

    public static void setGrayEnable(boolean grayEnable) {
        sGrayEnable = grayEnable;
    }

    public static void setThemeColor(int color) {
        sThemeColor = color;

        // Stored as a decimal string through AppContext.application rather than a caller's
        // context; an opaque color such as 0xFF2196F3 is a negative int and is written as
        // "-14575885".
        SharePrefsUtil.writeKeyValue(AppContext.application, "themeColor", String.valueOf(color));
    }

    private static int getPrefsThemeColor(Context context) {
        // Returns 0 when nothing or an empty string is stored; a non-numeric stored string would
        // make parseInt throw NumberFormatException.
        String strColor = SharePrefsUtil.readValue(context, "themeColor");
        if (!TextUtils.isEmpty(strColor)) {
            return Integer.parseInt(strColor);
        }

        return 0;
    }

    /**
     * Example: after setThemeColor(0xFF2196F3) in an earlier process, sThemeColor is 0 in a new
     * one, so the stored "-14575885" is parsed and returned; with nothing stored the resource
     * color is used.
     */
    public static int getThemeColor(Context context) {
        if (sThemeColor != 0) {
            return sThemeColor;
        }

        int color = getPrefsThemeColor(context);
        if (color != 0) {
            return color;
        }

        return context.getResources().getColor(R.color.micro_theme_primary_color);
    }

    public static boolean isEventTrackDebug() {
        return sEventTrackDebug;
    }

    /**
     * One-way switch: no method here turns event-track debugging back off.
     */
    public static void eventTrackDebug() {
        sEventTrackDebug = true;
    }

    public static String getCustomer() {
        return CUSTOMER;
    }

    public static void setCustomer(String customer) {
        CUSTOMER = customer;
    }

    public static void setMicroType(int type) {
        MICRO_TYPE = type;
    }

    public static int getMicroType() {
        return MICRO_TYPE;
    }

    /**
     * MICRO_TYPE starts at 0, so until setMicroType is called both this and isSupportTwoInstall
     * return false, as they do for any value other than 1 or 2.
     */
    public static boolean isSupportOneInstall() {
        return MICRO_TYPE == 1;
    }

    public static boolean isSupportTwoInstall() {
        return MICRO_TYPE == 2;
    }


    public static String getAppConfigUrl() {
        return APP_CONFIG_URL;
    }

    public static void setAppConfigUrl(String appConfigUrl) {
        APP_CONFIG_URL = appConfigUrl;
    }

}
