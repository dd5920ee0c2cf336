/*
 * Static helpers that read and write string and boolean values in the private "yike_prefs"
 * SharedPreferences of YiKeApp.sContext, which must be set before any call. Missing keys read as
 * an empty string or false. Writes use apply, so they return before the data reaches disk.
 */
package com.telderex.micro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telderex.base.YiKeApp;

public class PrefsHelper {

    public static SharedPreferences getPrefs() {
        return YiKeApp.sContext.getSharedPreferences("yike_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }
}
