/*
 * Each call answers before it returns, with code 1023; openLoginAuth never calls its login
 * listener, and the theme and finish calls do nothing.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the ShanYan (chuanglan) one-key phone login SDK. Carrier authentication can't be
 * had here: init answers 1023 (no carrier), so the project's code treats one-key login as
 * unsupported; the auth page never opens.
 */
public class OneKeyLoginManager {
    private static final int CODE_NO_CARRIER = 1023;
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(CODE_NO_CARRIER, "{\"innerDesc\":\"no carrier auth on this device\"}");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(CODE_NO_CARRIER, "{\"innerDesc\":\"no carrier auth on this device\"}");
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(CODE_NO_CARRIER, "{\"innerDesc\":\"no carrier auth on this device\"}");
    }

    public void finishAuthActivity() {
    }
}
