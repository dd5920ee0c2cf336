/*
 * Supplier for the newest SDK layout, chosen when MdidSdkHelper exposes SDK_VERSION_CODE. Loading
 * the class tries several native libraries; init then passes the certificate to InitCert, builds a
 * proxy for the interfaces-package IIdentifierListener and calls InitSdk. The proxy's onSupport
 * callback fills target and the method handles used by OaidSupplier, including isLimited, which no
 * other supplier here sets.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 1.10.26 ~ 1.1.0
 */
public class MdidSupplierNative extends OaidSupplier {

    static {
        // assigned here so that DEFAULT_CODE is not a compile-time constant
        DEFAULT_CODE = 0;
        // Each library loads in its own try and any Throwable, such as UnsatisfiedLinkError, is
        // swallowed, so a missing library neither stops the others nor fails class initialization.
        try {
            System.loadLibrary("nllvm1623827671");
        } catch (Throwable t) {
        }
        try {
            System.loadLibrary("nllvm1630571663641560568");
        } catch (Throwable t) {
        }
        try {
            System.loadLibrary("nllvm1632808251147706677");
        } catch (Throwable t) {
        }
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable t) {
        }
    }

    public static final int DEFAULT_CODE;

    @Override
    public int init(Context context, String cert) {
        try {
            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initCertMethod = clazz.getMethod("InitCert", Context.class, String.class);
            // The caller's cert goes to InitCert before InitSdk; if this call throws, init returns
            // -37 without calling InitSdk.
            initCertMethod.invoke(null, context, cert);
            Class<?> aClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

            Method initSdkMethod = clazz.getMethod("InitSdk", Context
                    .class, boolean.class, aClass);
            Object proxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{aClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                // Lower-case onSupport with the supplier at args[0], unlike the
                                // older suppliers' OnSupport with args[1].
                                if (TextUtils.equals(method.getName(), "onSupport")) {
                                    Object supplier = args[0];
                                    target = supplier;
                                    Class<?> clazz = supplier.getClass();

                                    isSupportedMethod = clazz.getMethod("isSupported");
                                    isLimitedMethod = clazz.getMethod("isLimited");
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

            Object invoke = initSdkMethod.invoke(clazz, context, false, proxy);

            if (invoke != null) {
                return (int) invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when InitSdk gives null or an Exception is caught.
        return -37;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }
}
