/*
 * Small helpers for the agent: the current time in milliseconds as text, and the device id read
 * through the platform DeviceInfo, which is handed the context first on every call.
 */
package com.elsavia.tagent;

import android.content.Context;

/**
 * Device facts for the agent, read through the platform DeviceInfo.
 */
public class DeviceInfo {

    /** Milliseconds since the epoch. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Makes sure the platform DeviceInfo has its context; later calls change nothing. */
    public static void refresh(Context context) {
        com.galrotor.component.deviceinfo.DeviceInfo.init(context, null);
    }

    /** IMEI where the device gives it, else "". */
    public static String getDeviceId(Context context) {
        refresh(context);
        return com.galrotor.component.deviceinfo.DeviceInfo.getDeviceId();
    }
}
