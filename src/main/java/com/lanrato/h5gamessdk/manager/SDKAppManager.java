/*
 * Lazily created singleton that holds the context other SDK managers read, turns text keys into
 * resource names, and passes the one-key login's stages on as SQEventManager events. setContext
 * has to run before readers call getContext, or they get null; AccountManager.initAccount, for
 * one, then does nothing. The adapter given to ThirdLoginManager posts exactly one event for each
 * stage.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;

import java.util.Locale;

/**
 * The SDK's current context, its resource names and the one-key login events.
 */
public class SDKAppManager {
    private static SDKAppManager instance;
    private Context context;

    public static synchronized SDKAppManager getInstance() {
        if (instance == null) {
            instance = new SDKAppManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Resource name of an SDK text key, e.g. SDK_NOT_LOGIN gives sq_h5_sdk_not_login.
     */
    public String getResName(String key) {
        // substring(4) drops the four-character SDK_ prefix, and Locale.ROOT keeps the
        // lower-casing independent of the device locale; for example, SDK_PAY gives sq_h5_sdk_pay.
        // A key shorter than four characters throws StringIndexOutOfBoundsException.
        return "sq_h5_sdk_" + key.substring(4).toLowerCase(Locale.ROOT);
    }

    /**
     * Turns the one-key login's progress into SDK events.
     */
    public void initThirdLoginCallback(Application application) {
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {
            @Override
            public void onInitSuccess() {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_INIT_SUCCESS);
            }

            @Override
            public void onInitFailure(int code, String message) {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_INIT_FAILED);
            }

            @Override
            public void onPreloginSuccess() {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_PRELOGIN_SUCCESS);
            }

            @Override
            public void onPreloginFailure(int code, String message) {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_PRELOGIN_FAILED);
            }

            @Override
            public void onLoginUnsupported() {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_UNSUPPORTED);
            }

            @Override
            public void onLoginSuccess(String token) {
                // The token is not posted, and neither are the failure codes and messages of the
                // other stages; listeners learn only which stage occurred.
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_LOGIN_SUCCESS);
            }

            @Override
            public void onLoginFailure(int code, String message) {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_LOGIN_FAILED);
            }
        });
    }
}
