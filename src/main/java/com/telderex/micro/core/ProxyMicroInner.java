/*
 * Forwards calls to MicroInnerManager so that its absence or failure does not reach the caller.
 * The void methods and the two path getters catch every Throwable, log it, and return nothing or
 * null. The three methods that take a value to adjust first check with Class.forName whether
 * MicroInnerManager is present. If it is not, they return the given value unchanged; exceptions
 * thrown by MicroInnerManager itself are not caught there.
 */
package com.telderex.micro.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telderex.inner.MicroInnerManager;

/**
 * Description: ProxyMicroInner
 */
@SuppressWarnings("weaker")
public class ProxyMicroInner {

    private ProxyMicroInner() {
    }

    /**
     * Catching Throwable also covers NoClassDefFoundError when MicroInnerManager is not on the
     * classpath.
     */
    public static void activityInit(Context context) {
        try {
            MicroInnerManager.activityInit(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void attach(Context context) {
        try {
            MicroInnerManager.attach(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void attach(Context context, String assetsPath) {
        try {
            MicroInnerManager.attach(context, assetsPath);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void attach(Context context, String assetsPath, String libDirOverride) {
        try {
            MicroInnerManager.attach(context, assetsPath, libDirOverride);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     * @param application
     */
    public static void init(Application application) {
        try {
            MicroInnerManager.init(application);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null result may come from a caught failure or from MicroInnerManager itself; callers
     * cannot tell the two apart.
     */
    public static String getAssetsPath(Context context) {
        try {
            return MicroInnerManager.getAssetsPath(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String getLibPath(Context context) {
        try {
            return MicroInnerManager.getLibPath(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Looks the class up by name on every call, and prints the ClassNotFoundException each time it
     * is absent.
     */
    private static boolean isLoadClass() {
        try {
            Class.forName("com.telderex.inner.MicroInnerManager");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static PackageManager getPackageManager(Context base, PackageManager pm) {
        if (isLoadClass()) {
            return MicroInnerManager.getPackageManager(base, pm);
        }
        return pm;
    }

    public static ApplicationInfo getApplicationInfo(
            Context base, ApplicationInfo applicationInfo) {
        if (isLoadClass()) {
            return MicroInnerManager.getApplicationInfo(base, applicationInfo);
        }
        return applicationInfo;
    }

    public static String getPackageCodePath(Context base, String codePath) {
        if (isLoadClass()) {
            return MicroInnerManager.getPackageCodePath(base, codePath);
        }
        return codePath;
    }

    public static void safeLibraryLoad(String name) {
        try {
            MicroInnerManager.safeLibraryLoad(name);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
