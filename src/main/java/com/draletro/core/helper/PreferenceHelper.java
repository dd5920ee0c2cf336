/*
 * Static string storage in one private shared-preferences file; a key that was never written reads
 * back as null.
 */
package com.draletro.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences.
 */
public class PreferenceHelper {
    private static final String NAME = "lightplay_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getString at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
