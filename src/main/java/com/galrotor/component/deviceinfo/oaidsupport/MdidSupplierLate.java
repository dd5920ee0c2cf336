/*
 * Supplier for the SDK layout whose private sdk_date matches the 1.10.22 to 1.10.25 probe in
 * OaidHelper. init calls InitSdk with a proxy of the interfaces-package IIdentifierListener and
 * skips the JLibrary step the older suppliers run. When OnSupport arrives, the proxy stores the
 * supplier from the second argument and its getter handles, which OaidSupplier's getters then
 * invoke.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 1.10.22 ~ 1.10.25
 */
public class MdidSupplierLate extends OaidSupplier {

    @Override
    public int init(Context context, String cert) {
        try {
            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> aClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

            Method initSdkMethod = clazz.getMethod("InitSdk", Context
                    .class, boolean.class, aClass);
            Object proxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{aClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                // Other listener methods fall through and get null; until
                                // OnSupport runs, target and the handles stay null and the getters
                                // return empty strings.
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

            // Passes false where the legacy and mid suppliers pass true; a non-null result is
            // returned as the result code.
            Object invoke = initSdkMethod.invoke(null, context, false, proxy);

            if (invoke != null) {
                return (int) invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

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
