/*
 * Static helpers that return device and package facts as strings. Failing lookups give an empty
 * string instead of throwing, and getUnionDeviceId chains getAndroidID into getMd5EncryptionStr.
 */
package com.game.module.libs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device and package facts for the SDK's common request fields.
 */
public class CommonUtils {
    public static String getDevicePlate() {
        return "android";
    }

    /**
     * The phone's device id can't be read by apps since Android 10; the Android ID stands for it.
     */
    public static String getDeviceId(Context context) {
        return getAndroidID(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null maps to an empty string, so callers, including the union id, always get a string.
        return id == null ? "" : id;
    }

    public static String getMd5EncryptionStr(String s) {
        try {
            // String.valueOf turns a null input into "null" before it is hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            // The digest is read as a positive number and padded to 32 hex digits, so leading zero
            // bytes are kept; e.g. a digest starting with byte 0x0a gives "0a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, e.g. an unavailable digest or charset, gives an empty string.
            return "";
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int code, and the result is its decimal text, e.g. 12 gives "12".
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One id for the device across apps of this maker: md5 of Android ID and model.
     */
    public static String getUnionDeviceId(Context context) {
        // With no Android ID, this hashes only the model name, so all devices of one model share
        // the id.
        return getMd5EncryptionStr(getAndroidID(context) + android.os.Build.MODEL);
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width, then height, in pixels for the current orientation, e.g. "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
