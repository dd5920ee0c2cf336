/*
 * Chooses, in its static initializer, the OaidSupplier matching the identifier SDK found on the
 * classpath, and holds the state the fetch tasks share: the chosen supplier, the last fetched
 * OAID, VAID and AAID, and a handler on the main looper. A task calls the supplier, stores the
 * result in the matching static field, then posts code 1001, 1002 or 1003 with the listener as
 * obj. Probes run from the newest SDK layout to the oldest and the first match wins.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galrotor.component.deviceinfo.OnOaidListener;

import java.lang.reflect.Field;

public class OaidHelper {

    /**
     * 厂商接口提供者
     */
    public static OaidSupplier supplier;

    /**
     * Written by the fetch tasks on their own thread and read by the handler on the main thread;
     * empty strings when the supplier gives nothing.
     */
    public static String oaid;
    public static String vaid;
    public static String aaid;
    public static boolean initialized;

    public static final Handler handler;

    static {
        // initialize
        final Looper looper = Looper.getMainLooper();
        // Bound to the main looper so onSuccess runs on the main thread whatever thread the task
        // used; each message's obj must be an OnOaidListener.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Unknown codes are ignored, and the value is read when the message is handled,
                // not when it was sent.
                switch (msg.what) {
                    case 1001: {
                        ((OnOaidListener) msg.obj).onSuccess(oaid);
                        break;
                    }
                    case 1002: {
                        ((OnOaidListener) msg.obj).onSuccess(vaid);
                        break;
                    }
                    case 1003: {
                        ((OnOaidListener) msg.obj).onSuccess(aaid);
                        break;
                    }
                }
            }
        };

        // 选择
        // reading DEFAULT_CODE initializes MdidSupplierNative, which loads its native libraries
        int code = MdidSupplierNative.DEFAULT_CODE;
        boolean hasSdkVersionCode = false;
        // If MdidSdkHelper or its public SDK_VERSION_CODE is missing, or the value is not an int,
        // the catch leaves hasSdkVersionCode false.
        try {
            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Field field = clazz.getField("SDK_VERSION_CODE");
            Object value = field.get(null);
            if (value != null) {
                code = (int) value;
                // Only the log text depends on the code: 20210801 logs 0AID - 1.10.27, unlisted
                // codes are logged as is, and any non-null code selects MdidSupplierNative.
                switch (code) {
                    case 20211214: {
                        Log.i("DeviceInfo", "0AID - 1.1.0");
                        break;
                    }
                    case 20211018: {
                        Log.i("DeviceInfo", "0AID - 1.10.30");
                        break;
                    }
                    case 20210928: {
                        Log.i("DeviceInfo", "0AID - 1.10.29");
                        break;
                    }
                    case 20210801: {
                        Log.i("DeviceInfo", "0AID - 1.10.27");
                        break;
                    }
                    case 20210301: {
                        Log.i("DeviceInfo", "0AID - 1.10.26");
                        break;
                    }
                    default: {
                        Log.i("DeviceInfo", "0AID - " + code);
                        break;
                    }
                }
                hasSdkVersionCode = true;
            }
        } catch (Throwable t) {
            hasSdkVersionCode = false;
        }

        if (hasSdkVersionCode) {
            Log.i("DeviceInfo", "OAID - 1.10.26 ~ 1.1.0");
            supplier = new MdidSupplierNative();
        } else {
            boolean _1_10_22_1_10_25 = false;
            // Reads the private sdk_date from a fresh MdidSdkHelper instance; if construction or
            // the field read fails, the exception is caught and the probe counts as no match.
            try {
                Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                Field field = clazz.getDeclaredField("sdk_date");
                field.setAccessible(true);
                Object object = field.get(clazz.newInstance());
                if (object != null) {
                    String date = (String) object;
                    _1_10_22_1_10_25 = TextUtils.equals(date, "20200702");
                }
            } catch (Exception ignored) {
            }
            if (_1_10_22_1_10_25) {
                Log.i("DeviceInfo", "OAID - 1.10.22 ~ 1.10.25");
                supplier = new MdidSupplierLate();
            } else {
                boolean _1_10_13 = false;
                try {
                    Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                    Field field = clazz.getDeclaredField("sdk_date");
                    field.setAccessible(true);
                    Object object = field.get(clazz.newInstance());
                    if (object != null) {
                        String date = (String) object;
                        _1_10_13 = TextUtils.equals(date, "2020011018");
                    }
                } catch (Exception ignored) {
                }
                if (_1_10_13) {
                    Log.i("DeviceInfo", "OAID - 1.10.13");
                    supplier = new MdidSupplierMid();
                } else {
                    // Stays true unless loading the core-package IIdentifierListener, the
                    // interface MdidSupplierLegacy proxies, throws.
                    boolean _1_10_10_1_10_11 = true;
                    try {
                        Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    } catch (Exception ignored) {
                        _1_10_10_1_10_11 = false;
                    }
                    if (_1_10_10_1_10_11) {
                        Log.i("DeviceInfo", "OAID - 1.10.10 ~ 1.10.11");
                        supplier = new MdidSupplierLegacy();
                    } else {
                        // Reached when no probe matches, including when MdidSdkHelper is absent
                        // altogether.
                        Log.i("DeviceInfo", "OAID - use default oaid");
                        supplier = new DefaultOaidSupplier();
                    }
                }
            }
        }
    }
}
