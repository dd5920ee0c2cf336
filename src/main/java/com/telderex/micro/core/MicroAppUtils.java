/*
 * Reports app statistics through EventTrack: an install-state event at start, a download-duration
 * event at exit, and a single registration of activity lifecycle callbacks. The start report runs
 * on the disk IO executor. It derives its state from GConfig, MicroManager and values read through
 * SharePrefsUtil with AppContext.application. The exit report reads the DownloadSnapshot held by
 * AppContext.
 */
package com.telderex.micro.core;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.telderex.micro.base.GConfig;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.report.ActivityLifecycleCallbacks;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.app.DownloadSnapshot;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.sdk.EventTrack;
import com.belsaren.tools.AppExecutors2;

public class MicroAppUtils {

    /**
     * Posts the start report to the disk IO executor, so the caller returns at once and the wait
     * and preference reads stay off the calling thread.
     */
    public static void conversionStatics() {
        AppExecutors2.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (!PrefsHelper.getBoolean("yike_legal_check")) {
                    // Waits 500 ms only while the yike_legal_check flag is false; once it is true
                    // the report runs without delay.
                    SystemClock.sleep(500);
                }
                boolean ready = MicroManager.isLocalGameReady(AppContext.application);
                boolean oneInstall = GConfig.isSupportOneInstall();
                String downloadState = SharePrefsUtil.readValue(AppContext.application, "download_state");
                boolean downloadStart = downloadState.equals("1");
                String installFinishedValue = SharePrefsUtil.readValue(AppContext.application, "install_finished");
                boolean installFinished = installFinishedValue.equals(String.valueOf(true));

                // With one-install support the state is 1 if the local game is not ready and 3 if
                // it is. Without it, the state is 3 once install_finished is "true", else 2 if
                // download_state is "1", else 1. For example, no one-install, install not finished
                // and download_state "1" gives 2.
                int state;
                if (oneInstall) {
                    if (!ready) {
                        state = 1;
                    } else {
                        state = 3;
                    }
                } else if (!installFinished) {
                    if (downloadStart) {
                        state = 2;
                    } else {
                        state = 1;
                    }
                } else {
                    state = 3;
                }

                Bundle bundle = new Bundle();
                // 安装情况，1:下载apk安装，2:apk下载中，3:安装完成
                bundle.putInt("state", state);
                EventTrack.event("app_start", bundle);

                // 重启游戏成功事件上报
                if (ready) {
                    // restart_success is sent at most once per stored flag: the first ready start
                    // writes "true" and reports, and later starts read "true" and skip. Readiness
                    // is checked whatever the install mode.
                    String key = "restart_success";
                    String value = String.valueOf(true);
                    String v = SharePrefsUtil.readValue(AppContext.application, key);
                    if (!v.equalsIgnoreCase(value)) {
                        SharePrefsUtil.writeKeyValue(AppContext.application, key, value);
                        EventTrack.event("restart_success");
                    }
                }
            }
        });
    }

    /**
     * Reports the minutes since a download started, only when the snapshot state is 2 and its
     * timestamp is positive.
     */
    public static void appExitStatics() {
        DownloadSnapshot d = AppContext.getSnapshot();
        long lastTime = (d.state == 2) ? d.timestamp : 0;
        if (lastTime > 0) {
            long now = System.currentTimeMillis();
            long diff = now - lastTime;
            // A zero or negative difference, such as a clock set back before the timestamp, sends
            // nothing.
            if (diff > 0) {
                Bundle bundle = new Bundle();
                // Whole minutes, truncated: 150000 ms gives 2.
                int time_min = (int) (diff / 1000 / 60);
                bundle.putInt("time_min", time_min);
                EventTrack.event("app_exit", bundle);
            }
        }
    }

    /**
     * Keeps the callbacks from being registered twice; it is set only in the main process, so
     * calls in other processes never register.
     */
    private static boolean isInit = false;

    public static void globeAppStatics(Application application) {
        if (SystemUtils.isMainProcess(application) && !isInit) {
            isInit = true;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
        }
    }
}
