/*
 * Writes one string to a private shared-preferences file. apply saves asynchronously, so the call
 * returns before the disk write finishes.
 */
package com.game.module.libs.utils;

import android.content.Context;

public class ApplicationPrefUtils {
    public static void setString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
