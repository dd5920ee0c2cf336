/*
 * Detects the maker's system once, in the static initializer, by reading each listed system
 * property through reflection and taking the first non-empty one, so the table order decides which
 * wins. With no match the fields keep Build.MANUFACTURER and Build.DISPLAY.
 */
package com.galrotor.component.deviceinfo.internal;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The maker's system name and version, read from the system property each ROM sets; other ROMs
 * get the manufacturer and the build display id.
 */
public final class RomInfo {
    public static String romName;
    public static String romVersion;

    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"},
    };

    static {
        romName = Build.MANUFACTURER;
        romVersion = Build.DISPLAY;
        for (String[] rom : ROMS) {
            String version = systemProperty(rom[1]);
            if (!TextUtils.isEmpty(version)) {
                romName = rom[0];
                romVersion = version;
                break;
            }
        }
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // Any reflection failure, including a missing hidden class, gives null, which counts
            // as not found.
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
