/*
 * Base for the identifier suppliers: each subclass's init fills target and the Method fields, and
 * the getters here call those methods on target by reflection. A getter returns an empty string
 * unless the supplier reports support, is not limited and the needed handle is set; reflective
 * failures are printed and also give an empty string.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class OaidSupplier {

    /**
     * Object the SDK passes to the listener callback; null until that callback runs, and every
     * handle below is invoked on it.
     */
    public Object target;
    public Method isSupportedMethod;
    public Method getOaidMethod;
    public Method getVaidMethod;
    public Method getAaidMethod;
    /**
     * Among the suppliers here only MdidSupplierNative sets this; while it is null, isLimited
     * returns false.
     */
    public Method isLimitedMethod;
    /**
     * 初始化
     *
     * @param cert 证书
     * @return 初始化结果码
     */
    public abstract int init(Context context, String cert);

    /**
     * 获取aaid
     *
     * @return aaid
     */
    public String getAaid() {
        String id = "";
        // Each call re-queries isSupported and isLimited through reflection, so their warnings are
        // logged on every fetch.
        if (isSupported() && !isLimited() && getAaidMethod != null && isSupported()) {
            try {
                Object invoke = getAaidMethod.invoke(target);
                if (invoke != null) {
                    id = (String) invoke;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 获取oaid
     *
     * @return oaid
     */
    public String getOaid() {
        String id = "";
        // Example: with isSupportedMethod still null because OnSupport has not run, isSupported
        // returns false and the OAID comes back as an empty string.
        if (isSupported() && !isLimited() && getOaidMethod != null) {
            try {
                Object invoke = getOaidMethod.invoke(target);
                if (invoke != null) {
                    id = (String) invoke;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 获取vaid
     *
     * @return vaid
     */
    public String getVaid() {
        String id = "";
        if (isSupported() && !isLimited() && getVaidMethod != null) {
            try {
                Object invoke = getVaidMethod.invoke(target);
                if (invoke != null) {
                    id = (String) invoke;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 是否限制了获取
     *
     * @return true限制oaid获取
     */
    public boolean isLimited() {
        // False unless the SDK returns a non-null true; a failed invocation counts as not limited.
        if (isLimitedMethod != null) {
            try {
                Object invoke = isLimitedMethod.invoke(target);
                if (invoke != null) {
                    boolean limit = (boolean) invoke;
                    if (limit) {
                        Log.w("DeviceInfo", "OAID - 限制了应用获取补充设备标识符");
                        return true;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 是否支持
     *
     * @return 是否支持
     */
    public boolean isSupported() {
        // True only when the handle is set and the SDK returns a non-null true; a false answer
        // logs a warning, and a failed invocation returns false.
        if (isSupportedMethod != null) {
            try {
                Object invoke = isSupportedMethod.invoke(target);
                if (invoke != null) {
                    boolean support = (boolean) invoke;
                    if (!support) {
                        Log.w("DeviceInfo", "OAID - 不支持获取补充设备标识符");
                    } else {
                        return true;

                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
