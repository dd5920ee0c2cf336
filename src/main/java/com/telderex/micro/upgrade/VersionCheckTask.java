/*
 * Checks the configured upgrade version against the installed versionCode without needing an
 * activity. If the configured one is newer, it stores a new downloader, listener and APK path on
 * the manager. A download that is already complete is reported through the listener's onSuccess,
 * which posts onVersionReady; otherwise the download is started. An equal or newer installed
 * version posts onVersionLatest to the main thread, and nothing is reported when the version is
 * missing or the lookup fails.
 */
package com.telderex.micro.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telderex.micro.game.AppConfig;
import com.belsaren.tools.AppExecutors2;

import java.io.File;

public class VersionCheckTask implements Runnable {
    public final VersionUpgradeManager.UpgradeCallback callback;
    public final VersionUpgradeManager manager;

    public VersionCheckTask(VersionUpgradeManager manager, VersionUpgradeManager.UpgradeCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppConfig.UpgradeVersion upgradeVersion = manager.updateInfo.mUpgradeVersion;
        if (upgradeVersion != null && upgradeVersion.mVersionCode > 0) {
            int versionCode;
            try {
                Context context = manager.context;
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // -1 makes the following check return with no callback.
                versionCode = -1;
            }


            if (versionCode <= 0) return;
            if (upgradeVersion.mVersionCode > versionCode) {
                String apkFile = "VER_" + upgradeVersion.mVersionCode + ".apk";
                manager.apkPath = VersionUpgradeManager.getUpgradeDir(manager) + File.separator + apkFile;
                manager.downloader = manager.downloaderFactory.createTask(upgradeVersion.mUrl, VersionUpgradeManager.getUpgradeDir(manager), apkFile, "upgrade", upgradeVersion.md5);
                // The listener is an inner class, so it is created through the manager instance.
                manager.downloadListener = manager.new UpgradeDownloadListener(callback, manager.apkPath);
                manager.downloader.setListener(manager.downloadListener);
                if (manager.downloader.isCompleted()) {
                    manager.downloadListener.onSuccess();
                } else {
                    // start is called whether or not the task is already running.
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
}
