/*
 * Checks whether a package is installed and reports it through InstallSuccessNotifier on the main
 * thread. start checks once right away. An installed package is announced after a delay; otherwise
 * a Timer polls isAppInstalled every 5 seconds until it returns true. The installed and
 * alreadyRecorded flags are shared between start and the timer thread. A stored preference stops
 * the tracking event from firing again once it holds true.
 */
package com.telderex.micro.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telderex.micro.log.Logger2;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.sdk.EventTrack;
import com.belsaren.tools.AppExecutors2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测APK安装结果
 */
public class ReportScheduler {

    public Timer timer;
    public String packageName;

    public InstallListener listener;

    public Context context;

    public boolean installed;
    public boolean alreadyRecorded;

    /**
     * 构造器
     *
     * @param listener 安装结果监听者
     */
    public ReportScheduler(Context context, InstallListener listener) {
        this.context = context;
        this.listener = listener;
        timer = new Timer();
    }

    /**
     * 开始检测APK安装结果
     *
     * @param packageName 检测APK的包名
     */
    public void start(String packageName) {
        // Both flags are read once here. A package already present takes the delayed path, which
        // neither records the tracking event nor writes the preference.
        installed = isAppInstalled(context, packageName);
        alreadyRecorded = String.valueOf(true).equalsIgnoreCase(PrefsHelper.getString("apk-installed"));

        if (installed) {
            // 已安装时延迟10秒通知
            AppExecutors2.mainThread().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppExecutors2.mainThread().execute(new InstallSuccessNotifier(ReportScheduler.this));
                }
            }, 10000);
        } else {
            Logger2.logDebug("ApkInstallDetector", "start: " + packageName);
            this.packageName = packageName;
            // The first check runs 5 seconds after start and then every 5 seconds. packageName is
            // stored only on this path because only the timer task reads it.
            timer.schedule(new DetectTimerTask(), 5000, 5000);
        }

    }

    /**
     * 定时检测APK是否安装
     */
    private class DetectTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so the notifier is passed to the main-thread
            // executor rather than run here.
            if (!installed) {
                installed = isAppInstalled(context, packageName);
                // This check comes before alreadyRecorded is set below, so the event is tracked
                // only on the first detection in a run where the preference was not yet true.
                if (!alreadyRecorded && installed) {EventTrack.event("install_completed");}
                if (installed) {
                    PrefsHelper.putString("apk-installed", String.valueOf(true));
                    alreadyRecorded = true;
                    AppExecutors2.mainThread().execute(new InstallSuccessNotifier(ReportScheduler.this));

                    // Cancelling from inside the running task stops further polling, and the null
                    // check keeps a later pass from calling cancel on a cleared field.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }

        }
    }

    /**
     * 判断APK是否安装
     *
     * @param context     Context
     * @param packageName 待判断的包名
     * @return 是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // The host's own package is never reported as installed. A null package passes this equals
        // check as not equal and is then caught by isEmpty.
        if (context.getPackageName().equals(packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final PackageManager pm = context.getPackageManager();
        try {
            // Any returned PackageInfo counts as installed; a missing package raises
            // NameNotFoundException, which is logged and turned into false.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 1);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("ApkInstallDetector", "isAppInstalled exception： " + e + ", " + packageName);
        }
        return false;
    }

    /**
     * APK安装结果监听者
     */
    public interface InstallListener {

    }

}
