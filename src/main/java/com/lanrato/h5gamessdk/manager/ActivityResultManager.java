/*
 * Lazily created singleton that logs the request and result codes of a forwarded activity result;
 * the Intent is not read and nothing else happens.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Intent;

import com.branefen.baselibs.utils.Logger;

/**
 * Results of Activities the SDK started. No SDK page here asks for one, so they are logged.
 */
public class ActivityResultManager {
    private static ActivityResultManager instance;

    public static synchronized ActivityResultManager getInstance() {
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public void process(int requestCode, int resultCode, Intent data) {
        Logger.i("activity result, request:" + requestCode + ", result:" + resultCode);
    }
}
