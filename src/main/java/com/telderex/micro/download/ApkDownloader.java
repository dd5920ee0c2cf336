/*
 * Drives one APK download: prepare builds a DownloadTask for the GameApk through the shared
 * DownloadManager, and start checks whether the file is already complete, then either reports the
 * finished file or schedules a DelayedAutoStart after the configured wait. The task listener
 * forwards progress, failure, pause and success to the UI callback and sends tracking events. The
 * network listener pauses or resumes the task on connection changes, but only once the auto-start
 * has set networkAllowed. The DownloadAdjuster is given this object as its SpeedLimiter, and its
 * speed reports go to the UI. prepare must run before start.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.download2.DownloadEstimator;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.log.NetworkTypeUtil;
import com.telderex.micro.presenter.DownloadUiCallback;
import com.telderex.micro.presenter.SpeedLimiter;
import com.telderex.micro.track.BundleUtils;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YikeProperties;
import com.belsaren.tools.AppExecutors2;
import com.belsaren.tools.NetworkStateManager;
import com.belsaren.tools.ThreadedLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class ApkDownloader implements SpeedLimiter{
    /**
     * Makes the download_start event go out at most once per downloader; flipped only by
     * recordStart.
     */
    public AtomicBoolean startRecorded = new AtomicBoolean(false);
    public Context context;
    public GameApk apk;
    public boolean manual;
    public DownloadUiCallback listener;
    public DownloadTask downloadTask;
    public DownloadManager factory;
    public DownloadInfo downloadInfo;
    public DownloadEstimator estimator;
    public DownloadAdjuster stateHelper;
    /**
     * Set on the first start call so later calls do nothing.
     */
    public boolean started;
    /**
     * Stays false until DelayedAutoStart runs, so network changes before the auto-start never
     * start or pause the task.
     */
    public boolean networkAllowed;

    public DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart() {
            listener.onStart();
            EventTrack.event("download_start_success");
        }

        @Override
        public void onProgress(int progress, long progressId) {
            if (listener != null) {
                listener.onProgress(progress);
            }

            // Only the exact 20/40/60/80 percent marks are reported
            if (progress == 20) {
                // Elapsed minutes are truncated, e.g. 150000 ms gives 150 s and then 2 min.
                EventTrack.event("download_twenty", BundleUtils.createProgressBundle(downloadTask.getSpeedKbps(), (int) (downloadTask.getElapsedTime() / 1000L / 60L)));
            } else if (progress == 40) {
                EventTrack.event("download_forty", BundleUtils.createProgressBundle(downloadTask.getSpeedKbps(), (int) (downloadTask.getElapsedTime() / 1000L / 60L)));
            } else if (progress == 60) {
                EventTrack.event("download_sixty", BundleUtils.createProgressBundle(downloadTask.getSpeedKbps(), (int) (downloadTask.getElapsedTime() / 1000L / 60L)));
            } else if (progress == 80) {
                EventTrack.event("download_eighty", BundleUtils.createProgressBundle(downloadTask.getSpeedKbps(), (int) (downloadTask.getElapsedTime() / 1000L / 60L)));
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onFailed(errorCode, errorMsg);
            }

            // Code 1002 is tracked as a start failure and every other code as a mid-download
            // failure; the UI callback gets the code either way.
            if (errorCode == 1002) {
                EventTrack.event("download_start_fail", BundleUtils.createErrorBundle(errorCode));
            } else {
                EventTrack.event("download_fail", BundleUtils.createErrorBundle(errorCode));
            }
        }

        @Override
        public void onPaused() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                // notifyFinished calls listener.onFinished directly, hence the null check here.
                notifyFinished();
            }
            if (stateListener != null) {
                stateHelper.stop();
            }
            // The launch count defaults to 1 when the property is unset; a stored value must be an
            // Integer or the cast throws.
            Object attr = YikeProperties.get("micro_launch_count");
            int counter = 1;
            if (attr  != null) {
                counter = (Integer) attr;
            }
            int takeTimeMin = (int) (downloadTask.getElapsedTime() / 1000L / 60L);
            int speedKbps = downloadTask.getSpeedKbps();
            Bundle bundle = new Bundle();
            bundle.putInt("time_min", takeTimeMin);
            bundle.putInt("speed_kbps", speedKbps);
            bundle.putInt("count", counter);
            EventTrack.event("download_completed", bundle);
        }
    };

    public DownloadAdjuster.AdjustListener stateListener = new DownloadAdjuster.AdjustListener() {
        @Override
        public void onStop() {
        }

        @Override
        public void onReport(Bundle report) {
            // Speed reports from the adjuster are passed to the UI unchanged.
            if (ApkDownloader.this.listener != null) {
                ApkDownloader.this.listener.onSpeedUpdate(report);
            }

        }

        @Override
        public void onChange() {
        }
    };

    /**
     * Uses the wifi strategy id when the network type is 1 and the non-wifi id otherwise, then
     * returns the first strategy with that id. For example, with type 1, strategyID 3 and strategy
     * ids [1, 3, 3], the first id-3 entry is returned. Returns null when there is no strategy list
     * or no id matches.
     */
    public static DownloadInfo.Strategy selectStrategy(Context context, DownloadInfo.DownloadConfig downloadConfig) {
        DownloadInfo.Strategy result = null;
        if (downloadConfig.getStrategy() != null) {
            int wifiStrategyId = downloadConfig.getStrategyID();
            int nonWifiStrategyId = downloadConfig.getNonWifiStrategyID();
            int finalStrategyId = NetworkTypeUtil.getNetworkType(context) == 1 ? wifiStrategyId : nonWifiStrategyId;
            Logger2.logDebug("ApkDownloader", "finalStrategyId: " + finalStrategyId);
            DownloadInfo.Strategy[] strategies = downloadConfig.getStrategy();
            int count = strategies.length;

            for(int index = 0; index < count; ++index) {
                DownloadInfo.Strategy strategy = strategies[index];
                if (strategy.getId() == finalStrategyId) {
                    result = strategy;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void setRate(int kbps) {
        // Stores the new limit in the manager's speed monitor and zeroes the byte count and window
        // start, so the next window is measured against the new rate. Before prepare has set
        // factory this does nothing.
        if (this.factory != null) {
            this.factory.speedMonitor.speedKbps = kbps;
            this.factory.speedMonitor.bytesInWindow = 0;
            this.factory.speedMonitor.windowStartMs = 0L;
        }
    }

    public static void recordStart(ApkDownloader downloader) {
        // compareAndSet lets only the first caller, on any thread, send the event.
        if (downloader.startRecorded.compareAndSet(false, true)) {
            EventTrack.event("download_start");
        }
    }

    public final String getFileName() {
        // The same name is used for the task's file and for apkPath in notifyFinished, so the
        // reported path matches the saved file.
        return FileUtil.toFileName(apk.getApkUrl());
    }

    public NetworkStateManager netMonitor;
    public NetworkStateManager.NetworkStateListener networkListener = new NetworkStateManager.NetworkStateListener() {
        @Override
        public void onNetworkTypeChanged(int newType) {
            Logger2.logDebug("ApkDownloader", "NetworkObserver: netType=" + newType);
            // Type 0 is ignored, so the task keeps its current state.
            if (newType != 0) {
                if (ApkDownloader.this.networkAllowed) {
                    // Type 2 marks the connection as mobile before the isDownloadAllowed check.
                    ApkDownloader.this.estimator.setMobileNet(newType == 2);
                    // On the resume path the task is started, the start is recorded, the UI is
                    // told and the adjuster is re-enabled. The pause path undoes each of these.
                    if (ApkDownloader.this.estimator.isDownloadAllowed()) {
                        Logger2.logDebug("ApkDownloader", "NetworkObserver: START");
                        if (ApkDownloader.this.downloadTask != null) {
                            ApkDownloader.this.downloadTask.start();
                            ApkDownloader.recordStart(ApkDownloader.this);
                        }

                        if (ApkDownloader.this.listener != null) {
                            ApkDownloader.this.listener.onResumed();
                        }

                        if (ApkDownloader.this.stateHelper != null) {
                            ApkDownloader.this.stateHelper.enabled = true;
                        }
                    } else {
                        Logger2.logDebug("ApkDownloader", "NetworkObserver: PAUSE");
                        if (ApkDownloader.this.downloadTask != null) {
                            ApkDownloader.this.downloadTask.pause();
                        }

                        if (ApkDownloader.this.listener != null) {
                            ApkDownloader.this.listener.onPaused();
                        }

                        if (ApkDownloader.this.stateHelper != null) {
                            ApkDownloader.this.stateHelper.enabled = false;
                        }
                    }

                }
            }
        }
    };

    /**
     * Registers networkListener with the shared NetworkStateManager and seeds the estimator's
     * mobile flag from the current type, so isDownloadAllowed gives an answer before any change
     * event arrives.
     */
    public ApkDownloader(Context context, DownloadUiCallback listener) {
        this.context = context;
        this.listener = listener;
        this.stateHelper = new DownloadAdjuster(this, stateListener);
        this.netMonitor = NetworkStateManager.getInstance(this.context);
        this.netMonitor.addListener(this.networkListener);
        this.estimator = new DownloadEstimator();
        this.estimator.setMobileNet(this.netMonitor.getNetworkType() == 2);
    }

    public void prepare(GameApk apk, DownloadInfo downloadInfo, boolean manual) {
        this.apk = apk;
        this.downloadInfo = downloadInfo;
        this.manual = manual;
        DownloadInfo.AutoDownload autoDownload = null;
        if (downloadInfo != null && downloadInfo.getDownloadConfig() != null) {
            autoDownload = this.downloadInfo.getDownloadConfig().getAutoDownload();
        }
        // A network type of 1 turns the estimator's limit on and any other value turns it off;
        // without an auto-download config the flag is left as it was.
        if (autoDownload != null) {
            DownloadEstimator estimator = this.estimator;
            boolean enabled = autoDownload.getNetType() == 1;
            estimator.limitEnabled = enabled;
        }
        this.factory = DownloadManager.getInstance();
        // The task is built only when the APK has a non-empty url; otherwise downloadTask keeps
        // its earlier value, which is null on the first call.
        if (this.apk != null && !TextUtils.isEmpty(this.apk.getApkUrl())) {
            this.downloadTask = this.factory.createTask(this.apk.getApkUrl(), GameConfig.getGamesDir(this.context), this.getFileName(), "HelloWorld", this.apk.getMd5());
            this.downloadTask.setListener(this.downloadListener);
        }
    }

    /**
     * Time and speed are 0 when there is no task. The caller must make sure listener is not null.
     */
    public final void notifyFinished() {
        Bundle ret = new Bundle();
        ret.putString("apkPath", GameConfig.getGamesDir(this.context) + "/" + this.getFileName());
        ret.putLong("takeTimeMs", this.downloadTask == null ? 0L : this.downloadTask.getElapsedTime());
        ret.putInt("averageSpeedKbps", this.downloadTask == null ? 0 : this.downloadTask.getSpeedKbps());
        this.listener.onFinished(ret);
    }

    @Override
    public int getRealSpeedKbps() {
        return this.downloadTask == null ? 0 : this.downloadTask.getRealSpeedKbps();
    }

    // Recreates the task from the "apkUrl"/"apkMd5" properties, if an url is set
    protected void makeDownloadTaskIfNeeded() {
        // With an empty url the current task is kept. factory must already be set by prepare.
        String apkUrl = (String) YikeProperties.get("apkUrl");
        String apkMd5 = (String) YikeProperties.get("apkMd5");
        if (!TextUtils.isEmpty(apkUrl)) {
            // The old listener is detached only when the url changes, yet a new task is created
            // and given the listener every time a url is present.
            if (this.downloadTask != null && !apkUrl.equalsIgnoreCase(this.downloadTask.getUrl())) {
                this.downloadTask.removeListener(this.downloadListener);
            }
            this.downloadTask = this.factory.createTask(apkUrl, GameConfig.getGamesDir(this.context), this.getFileName(), "HelloWorld", apkMd5);
            this.downloadTask.setListener(this.downloadListener);
        }
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setNetworkAllowed(ApkDownloader downloader, boolean allowed) {
        downloader.networkAllowed = allowed;
        return allowed;
    }

    public void start() {
        Logger2.logDebug("ApkDownloader", "start..");
        if (!this.started) {
            this.started = true;
            final long startTimeMs = System.currentTimeMillis();
            new ThreadedLoader() {
                @Override
                public Object compute() {
                    // True only when a task exists and reports itself complete.
                    return ApkDownloader.this.downloadTask != null && ApkDownloader.this.downloadTask.isCompleted();
                }

                @Override
                public void deliver(Object result) {
                    Boolean mainThreadResult = (Boolean) result;
                    long mainThreadStartMs = System.currentTimeMillis();
                    // An already-complete file is reported at once, and no auto-start is
                    // scheduled.
                    if (mainThreadResult) {
                        ApkDownloader.this.notifyFinished();
                    } else {
                        DownloadInfo.AutoDownload autoDownload = null;
                        if (ApkDownloader.this.downloadInfo != null && ApkDownloader.this.downloadInfo.getDownloadConfig() != null) {
                            autoDownload = ApkDownloader.this.downloadInfo.getDownloadConfig().getAutoDownload();
                        }

                        // The scheduled start needs an auto-download config with a non-zero type
                        // and a non-manual request, so manual downloads get no auto-start here.
                        if (autoDownload != null && autoDownload.getType() != 0 && !ApkDownloader.this.manual) {
                            AppExecutors2.MainThreadExecutor mainExecutor = AppExecutors2.mainThread();
                            DelayedAutoStart autoStart = new DelayedAutoStart(ApkDownloader.this);
                            // The configured wait is cut by the time the completion check took.
                            // For example, a wait of 3 s and a 120 ms check give a delay of 2880
                            // ms.
                            int delayedMs = (int) (autoDownload.getWaitSec() * 1000 - (mainThreadStartMs - startTimeMs));
                            // Only an exact zero delay runs through execute; every other value,
                            // including a negative one, goes to postDelayed.
                            if (delayedMs == 0) {
                                mainExecutor.execute(autoStart);
                            } else {
                                mainExecutor.mainHandler.postDelayed(autoStart, delayedMs);
                            }
                        }
                    }

                }
            }.execute();
        }
    }
}
