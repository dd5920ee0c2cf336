/*
 * Holds process-wide mutable flags for download behaviour and builds the games directory path
 * under the app's external cache directory.
 */
package com.telderex.micro.config;

import android.content.Context;

public class GameConfig {
    public static boolean initialized = false;
    public static boolean resDownloadEnabled = false;
    public static boolean apkDownloadEnabled = true;

    public static String getGamesDir(Context context) {
        return context.getExternalCacheDir() + "/games";
    }
}
