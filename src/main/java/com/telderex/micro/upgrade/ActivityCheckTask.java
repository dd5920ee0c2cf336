/*
 * Compares the configured upgrade version with the installed versionCode. When the configured one
 * is newer, it sets the manager's downloader, listener and APK path, then opens the install screen
 * for a download that is already complete, or starts the download if it is not running. When the
 * installed version is equal or newer, onVersionLatest is posted to the main thread.
 * manager.updateInfo must be set before run is called.
 */
package com.telderex.micro.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telderex.micro.game.AppConfig;
import com.belsaren.tools.AppExecutors2;

import java.io.File;

public class ActivityCheckTask implements Runnable {
    public final VersionUpgradeManager.UpgradeCallback callback;
    public final Activity activity;
    public final VersionUpgradeManager manager;

    public ActivityCheckTask(VersionUpgradeManager manager, VersionUpgradeManager.UpgradeCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        final AppConfig.UpgradeVersion upgradeVersion = manager.updateInfo.mUpgradeVersion;
        // When no version is configured, run returns without any callback.
        if (upgradeVersion == null || upgradeVersion.mVersionCode <= 0) return;
        int versionCode = -1;
        try {
            Context context = manager.context;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Also returns silently when the package lookup failed and versionCode stayed -1.
        if (versionCode <= 0) return;
        if (upgradeVersion.mVersionCode > versionCode) {
            // For code 42 this is VER_42.apk inside the manager's upgrade directory.
            String apkFile = "VER_" + upgradeVersion.mVersionCode + ".apk";
            manager.apkPath = VersionUpgradeManager.getUpgradeDir(manager) + File.separator + apkFile;
            manager.downloader = manager.downloaderFactory.createTask(upgradeVersion.mUrl, VersionUpgradeManager.getUpgradeDir(manager), apkFile, "upgrade", upgradeVersion.md5);
            manager.downloadListener = manager.new UpgradeDownloadListener(callback, manager.apkPath);
            manager.downloader.setListener(manager.downloadListener);
            // A completed file goes straight to the install activity; onVersionReady is not
            // called.
            if (manager.downloader.isCompleted()) {
                VersionUpgradeManager.startInstallActivity(activity, manager.apkPath);
            } else if (!manager.downloader.isRunning()) {
                manager.downloader.start();
            }
        } else if (versionCode > 0 && upgradeVersion.mVersionCode <= versionCode) {
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onVersionLatest();
                    }
                }
            });
        }
    }
}
