/*
 * Records which login button the user last pressed, taken from the SDK's event stream, and later
 * copies it into LoginTypeManager. listenEventCallback has to be registered before the login
 * clicks fire. handleLoginType copies whatever value is held when it is called, so it belongs
 * after the clicks of the login it reports.
 */
package com.game.usdk.platform;

import com.branefen.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.LoginTypeManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import java.util.HashMap;

/**
 * Listens to the H5 SDK's events and keeps the login way the user last took, so it can be saved
 * when the login completes.
 */
public class SQEventHandler {
    /**
     * Starts as "none" and keeps the last click across logins, because nothing in this class
     * resets it.
     */
    private static String loginType = "none";

    public static void listenEventCallback(SQGamesSDK sdk) {
        sdk.addEventCallback(new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int event, HashMap<String, String> extra) {
                Logger.i("[SQEventHandler] event:" + event);
                // Events other than these three login clicks are only logged and leave the value
                // unchanged.
                if (event == SQEventManager.EVENT_LOGIN_CLICK_LOGIN) {
                    loginType = "account";
                } else if (event == SQEventManager.EVENT_LOGIN_CLICK_QUICKLOGIN) {
                    loginType = "quick";
                } else if (event == SQEventManager.EVENT_LOGIN_SHANYAN_CLICK_LOGIN) {
                    loginType = "phone";
                }
            }
        });
    }

    public static void handleLoginType() {
        LoginTypeManager.setLoginType(loginType);
    }
}
