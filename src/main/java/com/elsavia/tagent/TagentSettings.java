/*
 * Process-wide static values that Uploader.buildPayload copies into every upload. The setters
 * replace them at any time, with no locking.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;

/**
 * Values sent with every upload.
 */
public class TagentSettings {
    static Context context;
    static String channel;
    static String region;
    static String version;
    static String extra;
    static String deviceId;

    public static void setContext(Context c) {
        context = c;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setRegion(String value) {
        region = value;
    }

    public static void setVersion(String value) {
        version = value;
    }

    public static void setExtra(String value) {
        extra = value;
    }

    public static void setDeviceId(String value) {
        deviceId = value;
    }

    /**
     * A device id the host did not give is read from the device.
     */
    public static void prepareUpload() {
        // Null and empty both count as missing. The id is read with the context given to
        // setContext, and if the device gives "" it stays empty and the next call reads it again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getDeviceId(context);
        }
    }
}
