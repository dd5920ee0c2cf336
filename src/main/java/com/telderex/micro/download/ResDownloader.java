/*
 * Downloads a game's main asset bundle, tracks its patch resource lists and reports combined
 * progress to a DownloadUiCallback. initDownload picks the main resource entry whose version
 * matches the installed app and builds mainTask. scheduleDownload then posts patchRunnable on the
 * main thread. On its first run, patchRunnable saves the GameApk to files/micro/game_res_list and
 * sums the resource sizes, then either passes an already finished bundle to ResDownloader2 or
 * starts the task if DownloadEstimator allows it. Each DownloadCallback adds its byte deltas to
 * the shared usedSize, and isLocalGameReady later reads the saved GameApk back to check the stored
 * completion flags.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.entity.PatchBean;
import com.telderex.entity.WyTxPatchBean;
import com.telderex.micro.device.TimestampHolder;
import com.telderex.micro.download2.DownloadEstimator;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.log.NetworkTypeUtil;
import com.telderex.micro.patch.PatchLoader;
import com.telderex.micro.patch.PatchLoaderRegistry;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.presenter.DownloadUiCallback;
import com.telderex.micro.presenter.SpeedLimiter;
import com.telderex.micro.track.BundleUtils;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YikeProperties;
import com.belsaren.tools.AppExecutors2;
import com.belsaren.tools.NetworkStateManager;
import com.belsaren.tools.ThreadedLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

/**
 * Implements SpeedLimiter, so DownloadAdjuster, built in the constructor with this instance, can
 * read speeds through getRealSpeedKbps and change the rate through setRate.
 */
public class ResDownloader implements SpeedLimiter {
    public static String staticTag;
    /**
     * When not empty, copyToLibDir writes here instead of the app's private "lib" directory.
     */
    public static String libDirOverride;
    public final Context appContext;
    public DownloadManager taskFactory;
    public GameApk gameApk;
    public DownloadInfo downloadInfo;
    /**
     * When true, scheduleDownload(false) returns without posting anything, and initDownload skips
     * its UI message; scheduleDownload(true) ignores it.
     */
    public boolean autoDownloadDisabled;
    /**
     * Set by patchRunnable so that its size preparation and start run once. resume checks it to
     * choose between restarting tasks and scheduling a first run, and the network listener acts
     * only once it is true.
     */
    public boolean started;

    /**
     * Size of the main bundle, taken from the matching MainRes or from the resSize property. It
     * starts totalSize and is added to usedSize in full when the bundle is found already complete.
     */
    public long mainResSize;
    /**
     * Parsed patch lists keyed by operation code. initDownload creates the map only when the
     * GameApk has a non-empty patch list.
     */
    public HashMap<Integer, List<PatchBean>> patchLists;

    /**
     * Denominator for progress: mainResSize plus each patch loader's total. While it is zero,
     * onProgress reports nothing and pause reports 0 percent.
     */
    public long totalSize;
    /**
     * Bytes counted as done across every task; each DownloadCallback adds only its own delta since
     * its last count.
     */
    public final AtomicLong usedSize = new AtomicLong();
    public final DownloadUiCallback callback;
    public final PatchLoaderRegistry patchFactory;
    public int phase = 1;
    /**
     * When non-null, pause, resume, stop and both speed queries use these tasks instead of
     * mainTask. Entries are keyed by URL and removed in onSuccess.
     */
    public ConcurrentHashMap<String, DownloadTask> patchTasks;
    public AtomicInteger pendingPatches;
    public final DownloadEstimator estimator;

    public DownloadTask mainTask;

    /**
     * Values set here: 0 after task creation, 1 running, 3 paused, 4 stopped. It is volatile, so a
     * listener reading it in onSuccess sees the latest write.
     */
    public volatile int status = 0;
    public final DownloadAdjuster downloadHandler;
    /**
     * Unparked when a patch finishes while status is 1, and on stop.
     */
    public Thread patchThread;
    /**
     * Lets only the first onFailed stop the downloads and notify the UI; resume clears it.
     */
    public final AtomicBoolean failed = new AtomicBoolean();
    /**
     * Set when patchRunnable first starts the work; reportEvent and pause treat 0 as no elapsed
     * time.
     */
    public long startTime;

    /**
     * Posted on the main thread by scheduleDownload, either at once or after the configured delay.
     */
    public final Runnable patchRunnable = new Runnable() {
        @Override
        public void run() {
            // Properties can replace the main bundle: a non-empty url and md5 whose url differs
            // from the current task rebuild mainTask the same way initDownload does.
            String resUrl = (String) YikeProperties.get("resUrl");
            String resMd5 = (String) YikeProperties.get("resMd5");
            Object resSizeValue = YikeProperties.get("resSize");
            // The stored value must be a Long for this cast. When it is absent the size stays 0,
            // and the size set by initDownload is kept.
            long resSize = resSizeValue != null ? (Long) resSizeValue : 0L;
            if (!TextUtils.isEmpty(resUrl) && !TextUtils.isEmpty(resMd5)
                    && (mainTask == null || !TextUtils.equals(resUrl, mainTask.getUrl()))) {
                String resName = "MainAssetsBundle";
                if (resSize != 0) {
                    mainResSize = resSize;
                }
                String targetDir = new File(appContext.getFilesDir(), "micro").getAbsolutePath();
                // The md5 is passed for both of the last two arguments, as in initDownload.
                mainTask = taskFactory.createTask(resUrl, targetDir, resName, resMd5, resMd5);
                mainTask.setWifiOnly(true);
                Bundle bundle = new Bundle();
                bundle.putInt("operation_type", 1000);
                mainTask.setExtras(bundle);
                // reset comes before setListener, in the same order as initDownload.
                mainTask.reset();
                mainTask.setListener(new DownloadCallback(resUrl, mainTask.getFilePath(), resMd5, 1000));
                // Stores the md5 under the same key that isLocalGameReady reads when no version
                // entry matches.
                PrefsHelper.putString("", resMd5);
            }


            // Guards the one-time start; later runs can still replace mainTask above, but they do
            // nothing here.
            if (!started && mainTask != null) {
                started = true;
                status = 1;
                if (callback != null) callback.onStart();
                startTime = System.currentTimeMillis();
                // compute decides whether the main bundle is already done, and deliver acts on
                // that answer.
                new ThreadedLoader<Boolean>() {
                    @Override
                    public Boolean compute() {
                        boolean finished = true;
                        // Operation type 1000 marks the main bundle task; both creation paths set
                        // it.
                        if (mainTask.getExtras().getInt("operation_type") == 1000) {
                            if (gameApk != null) {
                                if (appContext != null) {
                                    File micro = new File(appContext.getFilesDir(), "micro");
                                    if (!micro.exists()) {
                                        micro.mkdirs();
                                    }
                                    File serObj = new File(micro, "game_res_list");
                                    // Writes the GameApk that isLocalGameReady reads back. A
                                    // failure is only printed, and the readiness check then
                                    // returns false.
                                    try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(serObj))) {
                                        objectOutputStream.writeObject(gameApk);
                                        objectOutputStream.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (gameApk.getPatchResList() != null) {
                                    List<GameApk.PatchRes> patchResList = gameApk.getPatchResList();
                                    // Totals are rebuilt from scratch. For example, a 300 MB main
                                    // bundle with patch loaders reporting 50 MB and 20 MB gives
                                    // totalSize 370 MB.
                                    usedSize.set(0);
                                    totalSize = 0;
                                    totalSize += mainResSize;
                                    for (GameApk.PatchRes patchRes : patchResList) {
                                        if (!TextUtils.isEmpty(patchRes.getUrl())) {
                                            // Picks one loader per operation code; getTotalSize is
                                            // read after parsePatches has run on that loader.
                                            PatchLoader patchLoader = patchFactory.getLoader(patchRes.getOperation());
                                            List<PatchBean> patchList = patchLoader.parsePatches(appContext, patchRes.getUrl());
                                            Logger2.logDebug("ResDownloader", "Operation: " + patchRes.getOperation() + " patchLists: " + patchList.size());
                                            patchLists.put(patchRes.getOperation(), patchList);
                                            totalSize += patchLoader.getTotalSize();
                                        }
                                    }
                                }
                            }
                            // The bundle counts as done if the task reports completion or the flag
                            // stored under its md5 is true, which is the same flag
                            // isLocalGameReady checks.
                            finished = mainTask.isCompleted() || PrefsHelper.getBoolean(mainTask.getMd5());
                        } else {
                            finished = mainTask.isCompleted();
                        }

                        return finished;
                    }

                    @Override
                    public void deliver(Boolean finished) {
                        if (finished) {
                            if (mainTask.getExtras().getInt("operation_type") == 1000) {
                                // A bundle that is already done counts in full, so progress starts
                                // at mainResSize out of totalSize.
                                usedSize.addAndGet(mainResSize);
                                String targetDir = mainTask.getFilePath();
                                String targetName = mainTask.getMd5();
                                if (callback != null) {
                                    callback.onMessage("正在解压资源");
                                }
                                // Passes the file path and md5 to ResDownloader2 on the disk IO
                                // executor, the same hand-off that onSuccess makes after a
                                // download.
                                AppExecutors2.diskIO().execute(new ResDownloader2(ResDownloader.this, targetDir, targetName));
                            }
                        } else {
                            // Chooses the adjust strategy by network: type 1 uses getStrategyID,
                            // anything else getNonWifiStrategyID. For example, type 1 with
                            // StrategyID 3 picks the strategy whose id is 3; if none matches,
                            // startAdjust receives null.
                            if (downloadInfo != null && downloadInfo.getDownloadConfig() != null) {
                                if (downloadHandler != null) {
                                    DownloadInfo.DownloadConfig downloadConfig = downloadInfo.getDownloadConfig();
                                    DownloadInfo.Strategy strategy = null;
                                    if (downloadConfig.getStrategy() != null) {
                                        int wifiStrategyId = downloadConfig.getStrategyID();
                                        int mobileStrategyId = downloadConfig.getNonWifiStrategyID();
                                        int strategyId = (NetworkTypeUtil.getNetworkType(appContext) == 1) ? wifiStrategyId : mobileStrategyId;
                                        Logger2.logDebug("ResDownloader", "finalStrategyId: " + strategyId);
                                        for (DownloadInfo.Strategy curStrategy : downloadConfig.getStrategy()) {
                                            if (curStrategy.getId() == strategyId) {
                                                strategy = curStrategy;
                                                break;
                                            }
                                        }
                                    }
                                    downloadHandler.startAdjust(strategy);
                                }
                            }
                            // Marks the download as started on the estimator before asking whether
                            // it may run.
                            estimator.setDownloadStarted(true);
                            if (estimator.isDownloadAllowed()) {
                                Logger2.logDebug("ResDownloader", "AUTO START ALLOWED");
                                mainTask.start();
                                // startReported is shared with the network listener, so
                                // download_start is sent at most once per instance.
                                if (startReported.compareAndSet(false, true)) {
                                    EventTrack.event("download_start");
                                }
                            } else {
                                Logger2.logDebug("ResDownloader", "AUTO START NOT ALLOWED");
                            }
                        }

                    }
                }.execute();
            }

        }
    };

    /**
     * Must run before scheduleDownload, because patchRunnable starts only when mainTask is
     * non-null. Only the first MainRes whose version code equals the installed one is used. If
     * none matches, mainTask stays null unless the properties in patchRunnable supply a url.
     */
    public void initDownload(GameApk apk, DownloadInfo info, boolean autoDownloadDisabled) {
        gameApk = apk;
        downloadInfo = info;
        taskFactory = DownloadManager.getInstance();
        this.autoDownloadDisabled = autoDownloadDisabled;
        DownloadInfo.AutoDownload config = null;
        if (downloadInfo != null && downloadInfo.getDownloadConfig() != null) {
            config = downloadInfo.getDownloadConfig().getAutoDownload();
        }
        if (config != null) {
            // Net type 1 in the auto-download config turns the estimator limit on and any other
            // value turns it off; with no config it is left unchanged.
            estimator.limitEnabled = config.getNetType() == 1;
        }

        // The auto-download config above has already been applied even when this returns early.
        if (appContext == null ||gameApk == null ||gameApk.getMainResList() == null) {
            return;
        }
        if (gameApk.getPatchResList() != null && !gameApk.getPatchResList().isEmpty()) {
            patchLists = new HashMap<>();
        }

        // If the package lookup fails, versionCode stays 0, and only an entry with resVersionCode
        // 0 can match.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.logDebug("ResDownloader", "initDownloadInfo versionCode=" + versionCode);
        for (GameApk.MainRes mainRes : gameApk.getMainResList()) {
            if (mainRes.getResVersionCode() == versionCode) {
                mainResSize = mainRes.getResSize();
                String resUrl = mainRes.getResUrl();
                String resMd5 = mainRes.getResMd5();

                File microDir = new File(appContext.getFilesDir(), "micro");
                if (!microDir.exists()) {
                    microDir.mkdirs();
                }
                String targetDir = microDir.getAbsolutePath();
                String resName = "MainAssetsBundle";
                if (!TextUtils.isEmpty(resUrl) && !TextUtils.isEmpty(resMd5)) {
                    mainTask = taskFactory.createTask(resUrl, targetDir, resName, resMd5,resMd5);
                    mainTask.setWifiOnly(true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("operation_type", 1000);
                    mainTask.setExtras(bundle);
                    mainTask.reset();
                    mainTask.setListener(new DownloadCallback(resUrl, mainTask.getFilePath(), resMd5, 1000));
                    status = 0;
                    if (callback != null && !autoDownloadDisabled) {
                        callback.onMessage("正在新建下载任务");
                    }
                }
                // Returns after the first matching entry even when its url or md5 is empty and no
                // task was built.
                return;
            }
        }
    }

    /**
     * Returns true only when the saved GameApk can be read, the main bundle flag is true and every
     * patch operation flag is true; a null context or an unreadable file gives false.
     */
    public static boolean isLocalGameReady(Context context) {
        if (context == null) {
            return false;
        }
        File microDir = new File(context.getFilesDir(), "micro");
        File serObj = new File(microDir, "game_res_list");
        Object savedApk = null;
        try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(serObj))) {
            savedApk = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (savedApk != null) {
            GameApk gameApk = (GameApk) savedApk;
            Logger2.logDebug("ResDownloader", gameApk.toString());
            boolean mainResIsOk = false;
            boolean mainResFound = false;
            if (gameApk.getMainResList() != null) {
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger2.logDebug("ResDownloader", "checkMainRes versionCode=" + versionCode);
                for (GameApk.MainRes mainRes : gameApk.getMainResList()) {
                    if (versionCode == mainRes.getResVersionCode()) {
                        // The flag is read under the md5 of the entry for the installed version.
                        mainResIsOk = PrefsHelper.getBoolean(mainRes.getResMd5());
                        mainResFound = true;
                        break;
                    }
                }
            }
            // No entry for the installed version: fall back to the last stored md5
            if (!mainResFound) {
                String md5 = PrefsHelper.getString("");
                if (TextUtils.isEmpty(md5)) {
                    mainResIsOk = false;
                } else {
                    mainResIsOk = PrefsHelper.getBoolean(md5);
                }
            }
            if (mainResIsOk) {
                if (gameApk.getPatchResList() != null) {
                    for (GameApk.PatchRes patchRes : gameApk.getPatchResList()) {
                        // Each patch flag is keyed by its operation code as text, for example
                        // operation 7 uses key "7". A null patch list leaves only the main bundle
                        // check.
                        boolean patchResResult = PrefsHelper.getBoolean(String.valueOf(patchRes.getOperation()));
                        Logger2.logDebug("ResDownloader", "checkPatchRes Operation: " + patchRes.getOperation() + " " + patchResResult);
                        if (!patchResResult) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } else {
            Logger2.logDebug("ResDownloader", "isLocalGameReady Read GameApk fail");
        }
        return false;
    }

    /**
     * Pairs a WyTxPatchBean with the ResDownloader that owns it.
     */
    public class PatchHolder implements com.telderex.micro.download2.DownloadCallback {
        public final WyTxPatchBean patchBean;
        public final ResDownloader owner = ResDownloader.this;


        public PatchHolder(WyTxPatchBean patchBean) {
            this.patchBean = patchBean;
        }
    }
    /**
     * One listener per task. lastBytes holds the bytes this task has already added to usedSize, so
     * each update adds only the new delta.
     */
    public class DownloadCallback implements DownloadTask.DownloadListener {
        public long lastBytes;
        public float lastPercent;
        public final int operation;
        public final String url;
        public final String targetDir;
        public final String targetName;

        public DownloadCallback(String url, String targetDir, String targetName, int operation) {
            this.url = url;
            this.targetDir = targetDir;
            this.targetName = targetName;
            this.operation = operation;
        }

        @Override
        public void onStart() {
            // The start event is sent only for the main bundle, matched by URL ignoring case.
            if (url.equalsIgnoreCase(mainTask.getUrl())) {
                EventTrack.event("download_start_success");
            }
        }

        @Override
        public void onPaused() {
            if (callback != null) callback.onPaused();
        }

        @Override
        public void onProgress(int percent, long currentSize) {
            // Milestones are reported once, for the first running task
            switch (percent) {
                // With patch tasks present, the event uses the first non-null task in map order,
                // which need not be the task reporting this percent.
                case 20:
                    if (patchTasks == null) {
                        if (mainTask != null) reportEvent("download_twenty", mainTask);
                    } else {
                        for (DownloadTask task : patchTasks.values()) {
                            if (task != null) {
                                reportEvent("download_twenty", task);
                                break;
                            }
                        }
                    }
                    break;
                case 40:
                    if (patchTasks == null) {
                        if (mainTask != null) reportEvent("download_forty", mainTask);
                    } else {
                        for (DownloadTask task : patchTasks.values()) {
                            if (task != null) {
                                reportEvent("download_forty", task);
                                break;
                            }
                        }
                    }
                    break;
                case 60:
                    if (patchTasks == null) {
                        if (mainTask != null) reportEvent("download_sixty", mainTask);
                    } else {
                        for (DownloadTask task : patchTasks.values()) {
                            if (task != null) {
                                reportEvent("download_sixty", task);
                                break;
                            }
                        }
                    }
                    break;
                case 80:
                    if (patchTasks == null) {
                        if (mainTask != null) reportEvent("download_eighty", mainTask);
                    } else {
                        for (DownloadTask task : patchTasks.values()) {
                            if (task != null) {
                                reportEvent("download_eighty", task);
                                break;
                            }
                        }
                    }
                    break;
            }
            // TimestampHolder.timestamp is a single static stamp, so all listeners share one 800
            // ms window, and only one update per window reaches the reporting branch.
            boolean checkTimestamp = System.currentTimeMillis() - TimestampHolder.timestamp > 800;
            if (checkTimestamp) {
                TimestampHolder.timestamp = System.currentTimeMillis();
            }
            boolean shouldReport = (checkTimestamp) && callback != null && totalSize != 0;
            if (shouldReport) {
                // Example: lastBytes 10 MB, currentSize 14 MB, usedSize 100 MB and totalSize 400
                // MB give usedSize 104 MB and progress 26.0.
                long dataBytes = currentSize - lastBytes;
                lastBytes = currentSize;
                float progress = usedSize.addAndGet(dataBytes) * 100.0f / totalSize;
                // Rounds to two decimals: 26.0375 becomes 2603.75, which rounds to 2604 and then
                // gives 26.04.
                float calProgress = (float) Math.round(progress * 100.0f) / 100.0f;
                // The UI is called only when the rounded value changes.
                if (lastPercent != calProgress) {
                    Logger2.logDebug("ResDownloader", "mOperation: " + operation + " mTotalSize=" + totalSize + " mUseSize=" + usedSize + " progress=" + progress);
                    callback.onProgress(calProgress);
                    lastPercent = calProgress;
                }
            } else {
                // Throttled updates leave lastBytes alone, so their bytes join the next reported
                // delta. At 100 the remainder is added here, so a finished task is fully counted
                // even if no report follows.
                if (percent == 100) {
                    long dataBytes = currentSize - lastBytes;
                    lastBytes = currentSize;
                    usedSize.addAndGet(dataBytes);
                }
            }
        }

        @Override
        public void onSuccess() {
            Logger2.logDebug("ResDownloader", "onSuccess " + targetDir + " " + targetName + " " + operation);
            // Operation 1000 goes to extraction; every other operation is handled as a patch.
            if (operation == 1000) {
                if (callback != null) {
                    callback.onMessage("正在解压资源");
                }
                AppExecutors2.diskIO().execute(new ResDownloader2(ResDownloader.this, targetDir, targetName));
            } else {
                if (pendingPatches != null) {
                    pendingPatches.decrementAndGet();
                }
                if (patchTasks != null) {
                    patchTasks.remove(url);
                    // Wakes the patch thread only while running, so a paused download is not woken
                    // by a late success.
                    if (status == 1) {
                        LockSupport.unpark(patchThread);
                        Logger2.logDebug("ResDownloader", "unpark Patch Thread: " + pendingPatches.get());
                    }
                }
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            // Only the first failure stops everything and notifies the UI; later failures still
            // send tracking events.
            if (failed.compareAndSet(false, true)) {
                stop();
                if (callback != null) callback.onFailed(errorCode, errorMessage);
            }
            // Tracking covers only the main bundle. Error 1002 is reported as a failed start, and
            // any other code as a failed download.
            if (url.equalsIgnoreCase(mainTask.getUrl())) {
                Bundle bundle;
                String eventName;
                if (errorCode == 1002) {
                    bundle = BundleUtils.createErrorBundle(errorCode);
                    eventName = "download_start_fail";
                } else {
                    bundle = BundleUtils.createErrorBundle(errorCode);
                    eventName = "download_fail";
                }
                EventTrack.event(eventName, bundle);
            }
        }
    }

    /**
     * Elapsed minutes are truncated, so 150000 ms gives 2. The bundle also carries the given
     * task's current speed.
     */
    public final void reportEvent(String eventName, DownloadTask task) {
        long elapsedTime = startTime != 0 ?
                System.currentTimeMillis() - startTime : 0;
        int elapsedMinutes = (int) (elapsedTime / 1000 / 60);
        EventTrack.event(eventName,
                BundleUtils.createProgressBundle(task.getSpeedKbps(), elapsedMinutes));
    }

    /**
     * Pauses the patch tasks if the map exists, otherwise mainTask, and disables the adjuster. The
     * reported percent is integer: 104 of 400 MB gives 26.
     */
    public final void pause() {
        status = 3;
        if (patchTasks != null) {
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    task.pause();
                }
            }
        } else {
            if (mainTask != null) {
                mainTask.pause();
            }
        }
        if (downloadHandler != null) {
            downloadHandler.enabled = false;
        }
        long usedPercent = totalSize == 0 ? 0 : (usedSize.get() * 100 / totalSize);
        long elapsed = startTime == 0 ? 0 : (System.currentTimeMillis() - startTime);
        long elapsedMinutes = elapsed / 1000 / 60;
        EventTrack.event("download_pause", BundleUtils.createDownloadBundle(1, (int) usedPercent, (int) elapsedMinutes, getProgress()));
    }

    /**
     * Despite its name, returns a speed in kbps. With patch tasks, only the first map entry is
     * examined, giving its speed if it is running and 0 otherwise; without them it gives
     * mainTask's speed when running.
     */
    public int getProgress() {
        int speed = 0;
        if (patchTasks != null) {
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    if (task.isRunning()) {
                        return task.getSpeedKbps();
                    }
                }
                break;
            }
        } else if (mainTask != null && mainTask.isRunning()) {
            speed = mainTask.getSpeedKbps();
        }
        return speed;
    }

    /**
     * Clears failed so that a later failure notifies the UI again. Before the first start, it sets
     * estimator mode 1 and schedules an immediate run instead of starting tasks.
     */
    public void resume() {
        status = 1;
        failed.set(false);
        if (started) {
            if (patchTasks != null) {
                for (DownloadTask task : patchTasks.values()) {
                    if (task != null) {
                        if (!task.isRunning()) {
                            task.start();
                        }
                    }
                }
            } else {
                if (mainTask != null && !mainTask.isRunning()) {
                    mainTask.start();
                }
            }
        } else {
            estimator.mode = 1;
            scheduleDownload(true);
        }

        if (downloadHandler != null) {
            downloadHandler.enabled = true;
        }
        EventTrack.event("download_resume");
    }

    /**
     * Clears patchTasks after pausing them, so a later resume has no patch tasks left to restart.
     * The unpark wakes the patch thread so it can see status 4.
     */
    public void stop() {
        Logger2.logDebug("ResDownloader", "ResDownloader stop");
        status = 4;
        if (patchTasks != null) {
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    task.pause();
                }
            }
            patchTasks.clear();
            LockSupport.unpark(patchThread);
        } else {
            if (mainTask != null) {
                mainTask.pause();
            }
        }
    }

    /**
     * An immediate request ignores autoDownloadDisabled. Otherwise a config with a non-zero type
     * waits waitSec seconds, with negatives clamped to 0: waitSec 5 gives 5000 ms.
     */
    public final void scheduleDownload(boolean now) {
        int delay = 0;
        if (now) {
            Logger2.logDebug("ResDownloader", "Download Now");
        } else {
            if (autoDownloadDisabled) {
                Logger2.logDebug("ResDownloader", "Disable Automatic Download");
                return;
            }

            DownloadInfo.AutoDownload config = null;
            if (downloadInfo != null && downloadInfo.getDownloadConfig() != null) {
                config = downloadInfo.getDownloadConfig().getAutoDownload();
            }

            if (config != null && config.getType() != 0) {
                delay = config.getWaitSec() * 1000;
                delay = Math.max(0, delay);
            }
            Logger2.logDebug("ResDownloader", "Download daley : " + delay);
        }

        // Removing any pending post first keeps at most one delayed run of patchRunnable queued.
        AppExecutors2.mainThread().mainHandler.removeCallbacks(patchRunnable);
        if (delay == 0) {
            AppExecutors2.mainThread().execute(patchRunnable);
        } else {
            AppExecutors2.mainThread().mainHandler.postDelayed(patchRunnable, delay);
        }
    }

    /**
     * Resets speed stats with -1, stops the adjuster and clears patch lists; it does not pause
     * tasks or change status.
     */
    public void release() {
        Logger2.logDebug("ResDownloader", "ResDownloader release");
        if (taskFactory != null) {
            taskFactory.resetSpeedStats(-1);
        }
        if (downloadHandler != null) {
            downloadHandler.stop();
        }
        if (patchLists != null) {
            patchLists.clear();
        }
    }

    /**
     * Static setter that returns the value it assigned.
     */
    public static boolean setStarted(ResDownloader resDownloader, boolean v) {
        return resDownloader.started = v;
    }

    /**
     * Forwards the adjuster's rate value straight to the task factory's speed statistics.
     */
    @Override
    public void setRate(int status) {
        if (taskFactory != null) {
            taskFactory.resetSpeedStats(status);
        }
    }

    /**
     * Uses the same selection as getProgress but reads the real speed: only the first patch entry,
     * otherwise mainTask while it is running, else 0.
     */
    @Override
    public int getRealSpeedKbps() {
        int speed = 0;
        if (patchTasks != null) {
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    if (task.isRunning()) {
                        speed = task.getRealSpeedKbps();
                        Logger2.logDebug("ResDownloader",  "patch speed: " + speed + "");
                        return speed;
                    }
                }
                break;
            }
        } else if (mainTask != null && mainTask.isRunning()) {
            speed = mainTask.getRealSpeedKbps();
            Logger2.logDebug("ResDownloader",  "main speed: " + speed + "");
        }
        return speed;
    }

    /**
     * Relays the adjuster's reports and change notices to the UI callback; stop notices are
     * ignored.
     */
    public class ServiceListener implements DownloadAdjuster.AdjustListener {
        @Override
        public void onReport(Bundle data) {
            if (callback != null) callback.onSpeedUpdate(data);
        }

        @Override
        public void onChange() {
            if (callback != null)
                callback.onChange();
        }

        @Override
        public void onStop() {
        }
    }

    public final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last '/', or failing that the last '\': "a/b/c.zip" gives
     * "c.zip", "a/b/" gives "", and a path with no separator is returned as is.
     */
    public final String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        if (index == -1 || index >= path.length()) {
            index = path.lastIndexOf('\\');
            if (index == -1 || index >= path.length())
                return path;
        }
        return path.substring(index + 1);
    }

    /**
     * Skips the copy when an existing target's length equals in.available(), and otherwise
     * replaces it. The caller's stream is closed in every case, including the early return.
     */
    public final void copyToLibDir(Context context, InputStream in, String fileName) throws IOException {
        FileOutputStream fos = null;
        try {
            // Mode 0 is private mode; getDir gives the app's "lib" directory when no override is
            // set.
            String libDir = !TextUtils.isEmpty(libDirOverride) ? libDirOverride : context.getDir("lib", 0).getAbsolutePath();
            File dir = new File(libDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, fileName);
            if (target.exists()) {
                if (target.length() == in.available()) {
                    return;
                } else {
                    target.delete();
                }
            }
            fos = new FileOutputStream(target);
            int len;
            // Copies in 1 MiB chunks until read returns -1.
            byte[] buffer = new byte[1024 * 1024];
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(fos);
        }
    }

    /**
     * Creates dirPath/zipName as a directory and writes fileName inside it, with the same length
     * check, replacement and closing rules as copyToLibDir.
     */
    public final void copyToDir(InputStream in, String dirPath, String zipName, String fileName) throws IOException {
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(dirPath, zipName);
            if (!file.exists()) {
                file.mkdirs();
            }
            File version = new File(file, fileName);
            if (version.exists()) {
                long length = version.length();
                if (length == in.available()) {
                    return;
                } else {
                    version.delete();
                }
            }
            fos = new FileOutputStream(version);
            int len = -1;
            byte[] buffer = new byte[1024 * 1024];
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(fos);
        }
    }

    /**
     * The network listener is registered before estimator is assigned, and the estimator is then
     * given the current network, with type 2 passed as the mobile flag.
     */
    public ResDownloader(Context context, DownloadUiCallback callback) {
        this.appContext = context;
        this.callback = callback;
        downloadHandler = new DownloadAdjuster(this, new ServiceListener());
        patchFactory = new PatchLoaderRegistry();
        NetworkStateManager networkState = NetworkStateManager.getInstance(context);
        networkState.addListener(new NetworkStateManager.NetworkStateListener() {
            @Override
            public void onNetworkTypeChanged(int networkType) {
                Logger2.logDebug("ResDownloader",  "NetworkObserver: netType=" + networkType);
                estimator.setMobileNet(networkType == 2);
                // Type 0 changes and any change before the first start only update the estimator;
                // otherwise the estimator decides whether to resume or pause, and the UI is told.
                if (networkType != 0 && started) {
                    if (estimator.isDownloadAllowed()) {
                        Logger2.logDebug("ResDownloader",  "NetworkObserver: START");
                        resume();
                        if (startReported.compareAndSet(false, true)) {
                            EventTrack.event("download_start");
                        }
                        if (callback != null)
                            callback.onResumed();
                    } else {
                        Logger2.logDebug("ResDownloader",  "NetworkObserver: PAUSE");
                        pause();
                        if (callback != null)
                            callback.onPaused();
                    }
                }
            }
        });
        estimator = new DownloadEstimator();
        estimator.setMobileNet(networkState.getNetworkType() == 2);
    }
    /**
     * Shared by patchRunnable and the network listener so that download_start is reported once.
     */
    public final AtomicBoolean startReported = new AtomicBoolean(false);
}
