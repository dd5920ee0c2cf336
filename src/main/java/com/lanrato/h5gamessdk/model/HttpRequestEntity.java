/*
 * Builds a request parameter map by copying every Bundle entry. When withCommon is set, it then
 * adds device, package and channel fields from UserInformation, the OS name and version, and a
 * timestamp.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Build;
import android.os.Bundle;

import com.game.module.channel.UserInformation;

import java.util.HashMap;

/**
 * Form parameters of an SDK request: the given ones and, when asked, the common device and game
 * fields.
 */
public class HttpRequestEntity extends HashMap<String, Object> {

    public HttpRequestEntity(Bundle params, boolean withCommon) {
        if (params != null) {
            for (String key : params.keySet()) {
                // Values are copied as stored in the Bundle, without conversion to strings.
                put(key, params.get(key));
            }
        }
        // The common fields go in after the Bundle entries, so they overwrite a Bundle entry with
        // the same key, such as gid or time.
        if (withCommon) {
            UserInformation info = UserInformation.getInstance();
            put("gid", info.getAppid());
            put("imei", info.getData_imei());
            put("androidid", info.getData_androidid());
            put("mac", info.getData_mac());
            put("os", "android");
            put("os_version", Build.VERSION.RELEASE);
            put("model", info.getData_phone_model());
            put("package", info.getData_package_name());
            put("referer", info.getData_publish_platform());
            put("is_first", info.getData_is_first());
            put("active_time", info.getData_activation_time());
            // Unix time in whole seconds; for example, 1700000000123 ms becomes "1700000000".
            put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
}
