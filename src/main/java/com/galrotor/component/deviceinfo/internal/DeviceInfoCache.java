/*
 * Shared static slots where DeviceInfo caches values it reads once, plus a few readers that query
 * the system on each call. hasPhonePermission checks READ_PHONE_STATE, while memoryInfo,
 * storageInfo and screenSize are not cached and return fresh values every call.
 */
package com.galrotor.component.deviceinfo.internal;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import com.galrotor.component.deviceinfo.DeviceInfo;
import com.telderex.micro.device.PermissionUtils;

/**
 * Values DeviceInfo reads once and keeps; null (or a negative version code) means not read yet.
 */
public final class DeviceInfoCache {
    public static long appVersionCode = -1;
    public static String appVersionName;
    public static String androidId;
    public static String deviceId;
    public static String serialNumber;
    public static String subscriberId;
    public static String macAddress;
    public static String systemVersion;
    public static String deviceModel;
    public static String deviceBrand;
    public static String deviceManufacturer;
    public static String deviceName;
    public static String cpuModel;
    public static String[] cpuAbis;
    public static Boolean harmonyOs;

    public static boolean hasPhonePermission(Context context) {
        return PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * @return {total, available} memory in bytes
     */
    public static long[] memoryInfo() {
        // Uses DeviceInfo.appContext rather than a passed-in context, so appContext must be
        // non-null by the time this is called.
        ActivityManager am = (ActivityManager) DeviceInfo.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new long[]{info.totalMem, info.availMem};
    }

    /**
     * @return {total, available} bytes of the data partition
     */
    public static long[] storageInfo() {
        // Measures the data partition with StatFs. The available figure counts only bytes usable
        // by apps, so it can be lower than the free space.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }

    /**
     * Full display size in pixels as Rect(0, 0, width, height).
     */
    public static Rect screenSize(Context context) {
        // getRealSize includes the system bars and follows the current rotation. For example, a
        // 1080x2400 panel held upright gives Rect(0, 0, 1080, 2400) even while a navigation bar is
        // shown.
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return new Rect(0, 0, size.x, size.y);
    }
}
