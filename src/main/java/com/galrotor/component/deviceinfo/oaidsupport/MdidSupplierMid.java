/*
 * Supplier for the SDK layout matched by the 1.10.13 sdk_date probe in OaidHelper. init runs
 * JLibrary.InitEntry, then calls InitSdk with a proxy of the com.bun.supplier IIdentifierListener.
 * When the SDK invokes OnSupport, the proxy takes the supplier from the second argument and stores
 * it and its getter handles for OaidSupplier to call.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 1.10.13
 */
public class MdidSupplierMid extends OaidSupplier {

    @Override
    public int init(Context context, String cert) {
        // Only the four reflective exceptions below are caught; any other exception, such as a
        // failed int cast of the result, propagates to the caller of init.
        try {
            Class<?> jla = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method method = jla.getMethod("InitEntry", Context.class);
            // If JLibrary or InitEntry is missing, the lookup throws and init returns -37 before
            // MdidSdkHelper is touched.
            method.invoke(null, context);

            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> aClass = Class.forName("com.bun.supplier.IIdentifierListener");

            Method initSdkMethod = clazz.getMethod("InitSdk", Context
                    .class, boolean.class, aClass);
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
                                }
                            } catch (Throwable t) {
                                throw sneakyThrow(t);
                            }
                            return null;
                        }
                    });

            // An exception from inside InitSdk, including one the proxy rethrows while InitSdk
            // runs, arrives wrapped in InvocationTargetException.
            Object invoke = initSdkMethod.invoke(null, context, true, proxy);

            if (invoke != null) {
                return (int) invoke;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // -37 means reflective setup failed or InitSdk returned null.
        return -37;
    }
    /**
     * Throws any Throwable without a checked declaration: the cast to T is erased, and the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }
}
