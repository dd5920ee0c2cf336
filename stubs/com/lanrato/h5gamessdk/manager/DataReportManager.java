package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.branefen.baselibs.utils.Logger;

/**
 * Stand-in for the H5 SDK's analytics upload (role and custom events to its data server): the
 * reports are written to the log.
 */
public class DataReportManager {
    private static final DataReportManager instance = new DataReportManager();

    public static DataReportManager getInstance() {
        return instance;
    }

    public void reportEnterGameServerData(Activity activity, Bundle role, int type) {
        Logger.i("report server data " + type + ": " + role);
    }

    public void reportEnterGameData(Activity activity, Bundle role, int type) {
        Logger.i("report game data " + type + ": " + role);
    }

    public void reportCustomEvent(Activity activity, Bundle data) {
        Logger.i("report custom event: " + data);
    }
}
