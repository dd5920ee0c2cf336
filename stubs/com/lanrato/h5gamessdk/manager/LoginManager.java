package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;

/**
 * Stand-in for the H5 SDK's account server calls: logout forgets the saved ticket; no guest
 * account is made.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void checkGuest(Activity activity, BaseGameSDKCallback callback) {
        if (callback != null) callback.onFailure(-1, "no guest account");
    }

    public void logout(Activity activity, BaseGameSDKCallback callback) {
        ApplicationPrefUtils.setString(activity, "app_pst", "");
        callback.onSuccess(0, new Bundle());
    }
}
