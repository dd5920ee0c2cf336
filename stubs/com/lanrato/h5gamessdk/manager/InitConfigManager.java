package com.lanrato.h5gamessdk.manager;

import android.app.Activity;

import com.branefen.baselibs.utils.Logger;

/**
 * Stand-in for the H5 SDK's init-config request to its server: the local defaults stay in force.
 */
public class InitConfigManager {
    private static final InitConfigManager instance = new InitConfigManager();

    public static InitConfigManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        Logger.i("init config: local defaults");
    }
}
