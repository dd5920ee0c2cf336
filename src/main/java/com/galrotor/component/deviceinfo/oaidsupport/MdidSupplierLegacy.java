/*
 * Supplier for the oldest reflective SDK layout, picked when
 * com.bun.miitmdid.core.IIdentifierListener loads. init runs JLibrary.InitEntry, then calls
 * InitSdk with a proxy of that interface. On OnSupport the proxy saves the supplier from the
 * second argument and its getter handles for OaidSupplier.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 1.10.10 ~ 1.10.11
 */
public class MdidSupplierLegacy extends OaidSupplier {

    @Override
    public int init(Context context, String cert) {
        try {
            Class<?> jla = Class.forName("com.bun.miitmdid.core.JLibrary");
            // A missing JLibrary or InitEntry throws here, so init returns -37 without calling
            // InitSdk.
            Method method = jla.getMethod("InitEntry", Context.class);
            method.invoke(null, context);

            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> aClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");

            Method initSdkMethod = clazz.getMethod("InitSdk", Context.class, boolean.class, aClass);
            Object proxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{aClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                if (TextUtils.equals(method.getName(), "OnSupport")) {
                                    Object supplier = args[1];
                                    target = supplier;
                                    Class<?> clazz = supplier.getClass();

                                    isSupportedMethod = clazz.getMethod("isSupported");
                                    getOaidMethod = clazz.getMethod("getOAID");
                                    getVaidMethod = clazz.getMethod("getVAID");
                                    getAaidMethod = clazz.getMethod("getAAID");
                                    // shutDown must also exist: if this lookup fails the callback
                                    // throws, though the getter handles assigned above stay set.
                                    Method shutDownMethod = clazz.getMethod("shutDown");
                                }
                            } catch (Throwable e) {
                                // Rethrown through sneakyThrow so checked exceptions need no
                                // declaration; if it escapes InitSdk, reflection hands it to init
                                // wrapped in InvocationTargetException.
                                throw sneakyThrow(e);
                            }
                            return null;
                        }
                    });

            Object invoke = initSdkMethod.invoke(null, context, true, proxy);

            if (invoke != null) {
                return (int) invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned on any caught Exception or a null InitSdk result.
        return -37;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }
}
