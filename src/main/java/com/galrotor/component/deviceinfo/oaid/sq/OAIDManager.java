/*
 * Picks one DeviceIdProvider for the device from its manufacturer string and caches the OAID that
 * provider yields in static fields. init must run first to set oaidImpl. getOAID then asks the
 * provider only while nothing is cached, timing and logging each attempt. isSupported is a
 * separate API-level check that neither reads nor sets these fields.
 */
package com.galrotor.component.deviceinfo.oaid.sq;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.galrotor.component.deviceinfo.impl.AsusOaidImpl;
import com.galrotor.component.deviceinfo.impl.DefaultOaidImpl;
import com.galrotor.component.deviceinfo.impl.DeviceIdProvider;
import com.galrotor.component.deviceinfo.impl.HuaweiOaidImpl;
import com.galrotor.component.deviceinfo.impl.LenovoOaidImpl;
import com.galrotor.component.deviceinfo.impl.MeizuOaidImpl;
import com.galrotor.component.deviceinfo.impl.NubiaOaidImpl;
import com.galrotor.component.deviceinfo.impl.OppoOaidImpl;
import com.galrotor.component.deviceinfo.impl.SamsungOaidImpl;
import com.galrotor.component.deviceinfo.impl.VivoOaidImpl;
import com.galrotor.component.deviceinfo.impl.XiaomiOaidImpl;
import com.galrotor.component.deviceinfo.impl.ZteOaidImpl;

public class OAIDManager {

    /**
     * Set by init; null until init has run.
     */
    private static DeviceIdProvider oaidImpl;
    /**
     * Cached result; null means it has not been fetched yet or the last attempt gave no value.
     */
    private static String oaid;

    /**
     * oaid access
     *
     * @return oaid or empty
     */
    public static String getOAID() {
        // Only a null cache triggers a fetch, so an empty string from the provider is cached and
        // never retried. Without init, the NullPointerException on oaidImpl is caught below, oaid
        // stays null, and the next call tries again.
        if (oaid == null) {
            long start = System.currentTimeMillis();
            try {
                oaid = oaidImpl.getOaid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("DeviceInfo", "get OAID cost: " + (System.currentTimeMillis() - start) + "ms");
        }

        // Maps an unfetched value to "", so callers never receive null.
        return oaid == null ? "" : oaid;
    }

    /**
     * init oaidImpl
     *
     * @param context context
     */
    public static void init(Context context) {
        // Lower-casing lets values such as "Xiaomi" or "HUAWEI" match the case labels. Several
        // names share one provider, for example "oneplus" and "oppo" both go to OppoOaidImpl.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Log.i("DeviceInfo", "current phone manufacturer：" + manufacturer + ", brand：" + Build.BRAND);
        switch (manufacturer) {
            case "asus":
                oaidImpl = new AsusOaidImpl(context);
                break;
            case "freemeos":
            case "ssui":
            case "zte":
                oaidImpl = new ZteOaidImpl(context);
                break;
            case "huawei":
                oaidImpl = new HuaweiOaidImpl(context);
                break;
            case "lenovo":
            case "motorola":
                oaidImpl = new LenovoOaidImpl(context);
                break;
            case "blackshark":
            case "redmi":
            case "xiaomi":
                oaidImpl = new XiaomiOaidImpl(context);
                break;
            case "meizu":
                oaidImpl = new MeizuOaidImpl(context);
                break;
            case "nubia":
                oaidImpl = new NubiaOaidImpl(context);
                break;
            case "oneplus":
            case "oppo":
                oaidImpl = new OppoOaidImpl(context);
                break;
            case "samsung":
                oaidImpl = new SamsungOaidImpl(context);
                break;
            case "vivo":
                oaidImpl = new VivoOaidImpl(context);
                break;
            // Any manufacturer not listed falls back to DefaultOaidImpl, so oaidImpl is never null
            // after init.
            default:
                Log.w("DeviceInfo", "the phone " + Build.MODEL + " not support get OAID! use default!");
                oaidImpl = new DefaultOaidImpl(context);
        }
    }

    public static boolean isSupported() {
        int version = Build.VERSION.SDK_INT;
        // API 29 is the cut-off: a device on 28 gets false and a warning, one on 29 or later gets
        // true.
        if (version < 29) {
            Log.w("DeviceInfo", "current Android version is " + version + ", OAID is not support.");
            return false;
        }
        return true;
    }
}
