package com.telderex.sdk;

import android.os.Bundle;

import com.telderex.micro.config.GameConfig;
import com.telderex.micro.log.Logger2;

public class DebugSetting {

    /**
     * 设置 debug, 该方法也用于 yike_sdk_gray 配置 灰度设置
     * @param setKey
     * @param extra
     *  yike_sdk_gray: extra: config_gray
     *  lpSDK_debug:   extra: lp_debug
     */
    public static void debug_set(String setKey, Bundle extra) {
        // Keys are matched exactly; any other key, or a null one, does nothing.
        if ("lpSDK_debug".equals(setKey)) {
            // Bundle.getBoolean returns false when "lp_debug" is absent, so a missing value turns
            // the flag off.
            GameConfig.initialized = extra.getBoolean("lp_debug");
        } else if ("yike_sdk_gray".equals(setKey)) {
            // The gray value is read but not stored.
            boolean bDebug = extra.getBoolean("config_gray");
        }
    }

    /**
     * 开启 SDK日志
     * @param enable
     */
    public static void logEnable(boolean enable) {
        Logger2.debug = enable;
    }

}
