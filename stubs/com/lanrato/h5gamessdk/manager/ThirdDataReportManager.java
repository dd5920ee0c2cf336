package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.branefen.baselibs.utils.Logger;

/**
 * Stand-in for the ad-attribution SDK the H5 SDK reports to (launch, role, purchase, exit): the
 * calls are logged and nothing is sent, so reportPurchase never reports a purchase.
 */
public class ThirdDataReportManager {
    private static final ThirdDataReportManager instance = new ThirdDataReportManager();

    public static ThirdDataReportManager getInstance(Context context) {
        return instance;
    }

    public void agreePrivacy() {
    }

    public void init(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean reportPurchase(boolean success, String money) {
        Logger.i("attribution: purchase not sent");
        return false;
    }

    public void reportGameData(int type, Bundle data) {
        Logger.i("attribution: game data " + type);
    }

    public void reportLaunch() {
        Logger.i("attribution: launch");
    }

    public void reportExit() {
        Logger.i("attribution: exit");
    }

    public void setOAID(String oaid) {
    }
}
