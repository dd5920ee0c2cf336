/*
 * Process-wide key-value store backed by a ConcurrentHashMap and seeded with the SDK version at
 * class load. ConcurrentHashMap rejects null keys and values, so set with null throws.
 */
package com.telderex.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YikeProperties {

    private static Map<String, Object> sPropertiesHashMap = new ConcurrentHashMap();

    static {
        set("yike_sdk_version", "1.64");
    }

    public final static String KEY_LAUNCH_COUNT = "micro_launch_count";

    public static Object get(String key) {
        return sPropertiesHashMap.get(key);
    }

    public static void set(String key, Object value) {
        sPropertiesHashMap.put(key, value);
    }
}
