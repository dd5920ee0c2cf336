/*
 * Holds the shared upgrade state that the check tasks write: the application context, the fetched
 * config, the download factory, and the current downloader, listener and APK path. The listener
 * forwards download progress. On success it posts a VersionReadyTask, so
 * UpgradeCallback.onVersionReady runs on the main thread with the APK path. isUpgradeAvailable
 * decides only about forced upgrades, and the static helpers build the upgrade cache directory and
 * launch the install screen.
 */
package com.telderex.micro.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telderex.micro.activities.InstallActivity;
import com.telderex.micro.download.DownloadManager;
import com.telderex.micro.download.DownloadTask;
import com.telderex.micro.game.AppConfig;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.tools.LogUtil;

import java.io.File;

public class VersionUpgradeManager {
    public Context context;
    /**
     * Not set by the constructor; it must be assigned before the check tasks run, because they
     * read it without a null check.
     */
    public AppConfig updateInfo;
    public DownloadManager downloaderFactory;
    public DownloadTask downloader;
    public String apkPath;

    public UpgradeDownloadListener downloadListener;

    public VersionUpgradeManager(Context context) {
        // Keeps the application context so no passed-in activity is retained.
        this.context = context.getApplicationContext();
        this.downloaderFactory = DownloadManager.getInstance();
    }


    public boolean isUpgradeAvailable() {
        if (updateInfo == null) return false;
        AppConfig.UpgradeVersion upgradeVersion = updateInfo.mUpgradeVersion;
        // Only a forced upgrade with a positive version code counts; a failed package lookup
        // leaves -1 and yields false.
        if (upgradeVersion != null && upgradeVersion.mVersionCode > 0 && upgradeVersion.isForceUp) {
            int versionCode = -1;
            try {
                Context context = this.context;
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (versionCode <= 0) return false;
            if (upgradeVersion.mVersionCode > versionCode) return true;
        }
        return false;
    }


    public class UpgradeDownloadListener implements DownloadTask.DownloadListener {
        public UpgradeCallback callback;
        public String apkPath;

        public UpgradeDownloadListener(UpgradeCallback callback, String apkPath) {
            this.callback = callback;
            this.apkPath = apkPath;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(final int progress, long downloadedBytes) {
            LogUtil.d("VersionUpgrade", "progress: " + progress);
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onSuccess() {
            LogUtil.d("VersionUpgrade", "DownloaderListener.onSuccess");
            AppExecutors2.mainThread().execute(new VersionReadyTask(this));
        }

        /**
         * Failures and pauses are ignored, so the callback hears nothing about them.
         */
        @Override
        public void onFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onPaused() {
        }
    }

    public static class VersionReadyTask implements Runnable {
        private final UpgradeDownloadListener listener;

        public VersionReadyTask(UpgradeDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener.callback != null) {
                listener.callback.onVersionReady(listener.apkPath);
            }
        }
    }
    public static String getUpgradeDir(VersionUpgradeManager manager) {
        // Resolves to the external cache directory plus /upgrade; the directory is not created
        // here.
        return manager.context.getExternalCacheDir() + File.separator + "upgrade";
    }


    public static void startInstallActivity(final Activity activity, final String apkPath) {
        // Posts to the main thread; the install activity receives the path as the apkPath extra.
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("VersionUpgrade", "toUpgradeAPK: " + apkPath);
                Intent intent = new Intent(activity, InstallActivity.class);
                intent.putExtra("apkPath", apkPath);
                activity.startActivity(intent);
            }
        });
    }
    public interface UpgradeCallback {
        void onVersionLatest();
        void onProgress(int progress);
        void onVersionReady(String apkPath);
    }
}
