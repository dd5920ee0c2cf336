/*
 * Stores and reads string values in one private preferences file shared by all callers, under the
 * key names declared here.
 */
package com.telderex.micro.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefsUtil {

    // 当前启动次数
    public static final String LAUNCH_COUNT = "launch_count";
    // 下载路径
    public static final String DOWNLOAD_PATH = "download_path";
    // 下载状态
    public static final String DOWNLOAD_STATE = "download_state";

    public static final String INSTALL_FINISHED = "install_finished";


    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("micro_app_prefs",
                Context.MODE_PRIVATE);
    }

    public static void writeKeyValue(Context context, String key, String value) {
        SharedPreferences settings = getSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning nothing.
        editor.apply();
    }

    public static String readValue(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        // A missing key reads as an empty string, so it cannot be told apart from a stored empty
        // value.
        return settings.getString(key, "");
    }

    public static void clear(Context context) {
        SharedPreferences settings = getSharedPreferences(context);
        // Removes every key in the file, not just those declared above.
        settings.edit().clear().apply();
    }



}
