/*
 * Stores string and boolean values in one private preferences file shared by all callers; each
 * call fetches that file by name from the given context.
 */
package com.branefen.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file.
 */
public class ApplicationPrefUtils {
    /**
     * Renaming this points every read at a new, empty file, so values stored earlier would no
     * longer be found.
     */
    private static final String FILE = "sq_h5_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk in the background; reads see the new value at once, but the call
        // returns no success result.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
