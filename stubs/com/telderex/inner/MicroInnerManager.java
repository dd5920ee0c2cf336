// Stand-in for the optional inner library com.telderex.inner (a plugin/virtualization layer that
// is not part of the project): it keeps the paths it is given and hands every input back unchanged.
package com.telderex.inner;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MicroInnerManager {
    private static String assetsPath;
    private static String libPath;

    public static void activityInit(Context context) {
    }

    public static void attach(Context context) {
    }

    public static void attach(Context context, String assets) {
        assetsPath = assets;
    }

    public static void attach(Context context, String assets, String lib) {
        assetsPath = assets;
        libPath = lib;
    }

    public static void init(Application application) {
    }

    public static String getAssetsPath(Context context) {
        return assetsPath;
    }

    public static String getLibPath(Context context) {
        return libPath;
    }

    public static PackageManager getPackageManager(Context base, PackageManager pm) {
        return pm;
    }

    public static ApplicationInfo getApplicationInfo(Context base, ApplicationInfo info) {
        return info;
    }

    public static String getPackageCodePath(Context base, String codePath) {
        return codePath;
    }

    public static void safeLibraryLoad(String name) {
        System.loadLibrary(name);
    }
}
