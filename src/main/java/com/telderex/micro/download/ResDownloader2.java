/*
 * Runs on a worker thread to unpack the downloaded resource zip, then fetch patch files, then
 * report the result. Extraction first scans lib entries to learn which ABI directories exist and
 * picks one for the device. It then copies the embedded assets APK and that ABI's .so files, and
 * on success records cacheKey in preferences and deletes the zip. The patch phase walks each
 * PatchRes of the owner's gameApk and starts DownloadTask2 instances up to a concurrency limit,
 * parking this thread with LockSupport (the thread is stored in patchThread). Finally, unless the
 * owner's status is 4, it notifies the owner's callback, sends a tracking event, stops the handler
 * and releases the owner.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.entity.GameApk;
import com.telderex.entity.PatchBean;
import com.telderex.entity.WyTxPatchBean;
import com.telderex.micro.device.DeviceUtils;
import com.telderex.micro.track.BundleUtils;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.patch.PatchLoader2;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YikeProperties;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResDownloader2 implements Runnable {

    public final ResDownloader owner;
    public final String zipPath;
    public final String cacheKey;

    public ResDownloader2(ResDownloader owner, String zipPath, String cacheKey) {
        this.owner = owner;
        this.zipPath = zipPath;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        // 解压文件
        if (owner.appContext == null) {
            // Without an application context, none of the later work runs: no extraction, no patch
            // phase and no callback.
            return;
        }
        // This flag is set once any assets entry ending in .apk is copied. The zip counts as
        // extracted only if such an entry was found.
        boolean hasApkFile = false;
        Logger2.logDebug("ResDownloader", "Start decompressing");
        final ResDownloader downloader = owner;
        Context context = downloader.appContext;
        File apkFile = new File(zipPath);
        String key = cacheKey;
        if (apkFile.exists()) {
            try {
                ZipFile zf = new ZipFile(apkFile);
                try {
                    Set<String> libDirs = new HashSet<>();
                    // First pass: for an entry like lib/arm64-v8a/libfoo.so, the text between the
                    // first and last slash ("arm64-v8a") is collected. Entries with a single
                    // slash, such as lib/x.so, are skipped.
                    for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                        ZipEntry zipEntry = entries.nextElement();
                        if (!TextUtils.isEmpty(zipEntry.getName())
                                && zipEntry.getName().startsWith("lib")) {
                            int firstSplit = zipEntry.getName().indexOf('/');
                            int lastSplit = zipEntry.getName().lastIndexOf('/');
                            if (firstSplit != -1 && lastSplit != -1 && firstSplit != lastSplit) {
                                libDirs.add(zipEntry.getName().substring(firstSplit + 1, lastSplit));
                            }
                        }
                    }
                    String cpuAbi = DeviceUtils.getCpuAbi();
                    // With no lib entries, cpuAbi keeps the device value. It only matters for the
                    // .so filter in the second pass.
                    if (libDirs.size() == 0) {
                        Logger2.logDebug("ResDownloader", "No Lib");
                    } else {
                        if (!libDirs.contains(cpuAbi)) {
                            // When the device ABI is absent, the first other ABI the device
                            // supports is used; if none, an arbitrary one from the set.
                            String fallbackAbi = libDirs.iterator().next();
                            for (String abi : Build.SUPPORTED_ABIS) {
                                if (libDirs.contains(abi)) {
                                    fallbackAbi = abi;
                                    break;
                                }
                            }
                            cpuAbi = fallbackAbi;
                        }
                    }
                    Logger2.logDebug("ResDownloader", "abi=" + cpuAbi);
                    boolean lostSo = false;
                    // The second pass copies files using substring tests, so any entry whose path
                    // contains the chosen ABI and ends in .so is copied, not only entries under
                    // lib.
                    for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                        ZipEntry zipEntry = entries.nextElement();
                        Logger2.logDebug("ResDownloader",
                                "zipEntry=" + zipEntry.getName());
                        if (!TextUtils.isEmpty(zipEntry.getName())
                                && zipEntry.getName().contains("assets")
                                && zipEntry.getName().endsWith(".apk")) {
                            hasApkFile = true;
                            String assetDir;
                            // A non-empty staticTag overrides the default target directory,
                            // dataDir/assets. The file is always written as assets_ext.apk, so
                            // several matching entries overwrite one another.
                            if (!TextUtils.isEmpty(ResDownloader.staticTag)) {
                                assetDir = ResDownloader.staticTag;
                            } else {
                                String defaultPath = new File(context.getApplicationInfo().dataDir,
                                        "assets").getAbsolutePath();
                                assetDir = defaultPath;
                            }
                            downloader.copyToDir(zf.getInputStream(zipEntry), assetDir, "", "assets_ext.apk");
                        } else if (!TextUtils.isEmpty(zipEntry.getName())
                                && zipEntry.getName().contains(cpuAbi)
                                && zipEntry.getName().endsWith(".so")) {
                            // An empty file name stops the copy loop and sets lostSo, which keeps
                            // the cache key unset and the zip on disk.
                            String name = downloader.getFileName(zipEntry.getName());
                            if (TextUtils.isEmpty(name)) {
                                // 丢失 so
                                Logger2.logDebug("ResDownloader",
                                        "Lost so name, Fatal error, which will cause decompression failure");
                                lostSo = true;
                                break;
                            }
                            downloader.copyToLibDir(context, zf.getInputStream(zipEntry), name);
                        }
                    }

                    // Both conditions must hold for the key to be stored and the zip deleted.
                    // Otherwise the zip stays on disk and the key stays unset.
                    if (!lostSo && hasApkFile) {
                        PrefsHelper.putBoolean(key, true);
                        apkFile.delete();
                    }
                } catch (Throwable th) {
                    // The zip is closed before rethrowing, so the outer catch only logs the error.
                    // The normal path closes it after the try block.
                    try {
                        zf.close();
                    } catch (Throwable th2) {
                    }
                    throw th;
                }
                zf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This progress text is posted whether extraction succeeded, failed or found no zip.
        if (downloader.callback != null) {
            downloader.callback.onMessage("正在校验补丁");
        }

        Logger2.logDebug("ResDownloader", "onPatchTask");
        if (downloader.gameApk != null && downloader.gameApk.getPatchResList() != null) {
            // A fresh map of running patch tasks and the current thread are stored on the owner
            // before any patch task starts.
            downloader.patchTasks = new ConcurrentHashMap<>();
            downloader.patchThread = Thread.currentThread();
            for (GameApk.PatchRes patchRes : downloader.gameApk.getPatchResList()) {
                // phase is reused as this PatchRes's concurrency limit: up to 10 tasks at once
                // when multi-threading is enabled, otherwise 1.
                if (patchRes.isEnableMultiThread()) {
                    // 多线程下载
                    downloader.phase = 10;
                } else {
                    downloader.phase = 1;
                }
                Logger2.logDebug("ResDownloader",
                        "singleOrMultiThreadTask operation: " + patchRes.getOperation());
                List<PatchBean> patchBeanList = downloader.patchLists.get(patchRes.getOperation());
                // An operation with no patch list is skipped entirely, and no availability flag is
                // written for it.
                if (patchBeanList == null) {
                    continue;
                }
                boolean download = true;
                // pendingPatches counts files still to finish. This method lowers it only for
                // files that are already complete on disk.
                downloader.pendingPatches = new AtomicInteger(patchBeanList.size());
                Logger2.logDebug("ResDownloader",
                        "mDownloadTaskCount Total: " + downloader.pendingPatches.get());
                Iterator<PatchBean> it = patchBeanList.iterator();
                while (it.hasNext()) {
                    // Status 3 parks the thread, and after waking it goes on to the concurrency
                    // check in the same pass. Status 4 abandons the operation and skips its
                    // availability check.
                    if (downloader.status == 3) {
                        Logger2.logDebug("ResDownloader", "Patch Task Pause");
                        LockSupport.park();
                    } else if (downloader.status == 4) {
                        download = false;
                        Logger2.logDebug("ResDownloader", "Patch Task Cancel1");
                        break;
                    }
                    // When patchTasks holds as many entries as the limit, the thread parks and the
                    // loop repeats without taking a bean. Nothing more starts until it is woken
                    // and the map has shrunk.
                    if (downloader.patchTasks.size() >= downloader.phase) {
                        LockSupport.park();
                        Logger2.logDebug("ResDownloader", "park Patch Thread");
                    } else {
                        // Each bean is removed from the owner's list as it is taken, so the list
                        // holds only beans not yet handled.
                        PatchBean patchBean = it.next();
                        it.remove();
                        File file = new File(patchBean.getSavePath());
                        // A file whose length equals the expected size is treated as done without
                        // an MD5 check. For example, an expected 5,242,880 bytes and a
                        // 5,242,880-byte file on disk counts as downloaded. A missing file has
                        // length 0.
                        if (patchBean.getFileSize() == file.length()) {
                            // For operation 1002, a big patch already on disk is unpacked into its
                            // small patch files before it is counted. A failed unpack abandons the
                            // whole operation.
                            if (patchRes.getOperation() == 1002) {
                                WyTxPatchBean bean = (WyTxPatchBean) patchBean;
                                if (bean.isBig()) {
                                    // big patch 解压
                                    PatchLoader2 patchLoader = (PatchLoader2) downloader.patchFactory.getLoader(1002);
                                    if (!patchLoader.savePatchFiles(bean.getSavePath(), bean.getSmallPatchNameList())) {
                                        download = false;
                                        Logger2.logDebug("ResDownloader", "合作游戏big patch解压失败");
                                        break;
                                    }
                                }
                            }
                            // 已下载的包使用计数
                            Logger2.logDebug("ResDownloader", "Current Task Total: " + downloader.pendingPatches.get());
                            // usedSize accumulates the bytes of files that were already present.
                            downloader.usedSize.addAndGet(patchBean.getFileSize());
                            downloader.pendingPatches.decrementAndGet();
                            continue;
                        }

                        String url = patchBean.getUrl();
                        String rootPath = new File(patchBean.getSavePath()).getParent();
                        String savedName = downloader.getFileName(patchBean.getSavePath());
                        DownloadManager taskFactory = downloader.taskFactory;
                        String md5 = patchBean.getFileMd5();
                        // The file MD5 serves as both the task key and the checksum argument.
                        DownloadTask2 patchTask = new DownloadTask2(md5, url, rootPath, savedName, patchBean.getFileMd5());

                        // Big WyTxPatchBean files get a PatchHolder instead of the MD5 check.
                        // Every other patch has md5Check enabled.
                        if (patchBean instanceof WyTxPatchBean) {
                            WyTxPatchBean bean = (WyTxPatchBean) patchBean;
                            if (bean.isBig()) {
                                patchTask.patchTask = downloader.new PatchHolder(bean);
                            } else {
                                patchTask.md5Check = true;
                            }
                        } else {
                            patchTask.md5Check = true;
                        }
                        patchTask.totalLength = patchBean.getFileSize();
                        // Uses the manager's shared speed limiter, but the task is not added to
                        // the manager's task map.
                        patchTask.speedLimiter = taskFactory.speedMonitor;
                        Bundle data = new Bundle();
                        data.putInt("operation_type", patchRes.getOperation());
                        patchTask.extras = data;
                        // 使用自己的 listener
                        patchTask.listeners.clear();
                        // Clearing the listener list first leaves this DownloadCallback, bound to
                        // the URL, path, MD5 and operation, as the task's only listener.
                        ResDownloader.DownloadCallback listener =
                                downloader.new DownloadCallback(url, file.getAbsolutePath(), patchBean.getFileMd5(), patchRes.getOperation());
                        patchTask.listeners.add(listener);
                        // The task is added to patchTasks before it starts, so the concurrency
                        // check counts it at once.
                        downloader.patchTasks.put(url, patchTask);
                        patchTask.start();
                        Logger2.logDebug("ResDownloader", "singleOrMultiThreadTask mMaxThreadNum: " + downloader.phase + " resUrl: " + url);
                    }
                }
                // Wait phase: the thread parks until pendingPatches reaches 0, checking for
                // cancellation each time it wakes.
                if (download && downloader.pendingPatches != null) {
                    Logger2.logDebug("ResDownloader", "Task End: " + downloader.pendingPatches.get());
                    while (download && downloader.pendingPatches.get() > 0) {
                        if (downloader.status == 4) {
                            download = false;
                            Logger2.logDebug("ResDownloader", "Patch Task Cancel2");
                            break;
                        }
                        LockSupport.park();
                        Logger2.logDebug("ResDownloader", "Waiting for task : " + downloader.pendingPatches.get());
                    }
                    if (download) {
                        // The operation's loader decides whether the patches are usable. Only then
                        // is a preference named after the operation code, e.g. "1002", set to
                        // true.
                        boolean isPatchAvailable = downloader.patchFactory.getLoader(patchRes.getOperation()).isAvailable(downloader.appContext);
                        if (isPatchAvailable) {
                            PrefsHelper.putBoolean(String.valueOf(patchRes.getOperation()), true);
                        }
                    }
                }
            }
        }
        Logger2.logDebug("ResDownloader", "postNotice");
        // A cancelled run (status 4) skips the callback, the handler stop and release.
        if (downloader.status != 4) {
            if (downloader.callback != null) {
                // Success is decided by isLocalGameReady, not by the extraction or patch results
                // above.
                if (ResDownloader.isLocalGameReady(downloader.appContext)) {
                    Bundle params = new Bundle();
                    downloader.callback.onFinished(params);
                    if (downloader.mainTask != null) {
                        Object tmp = YikeProperties.get("micro_launch_count");
                        // micro_launch_count defaults to 1 when the property is absent.
                        int launchCount = tmp != null ? (Integer) tmp : 1;
                        // Elapsed milliseconds become whole minutes by truncation, e.g. 179,999 ms
                        // gives 2.
                        int minutes = (int) (downloader.mainTask.getElapsedTime() / 1000 / 60);
                        int speed = downloader.mainTask.getSpeedKbps();
                        Bundle data = new Bundle();
                        data.putInt("time_min", minutes);
                        data.putInt("speed_kbps", speed);
                        data.putInt("count", launchCount);
                        EventTrack.event("download_completed", data);
                    }
                } else {
                    // Error code 1100 is used for both the callback and the tracked failure event.
                    downloader.callback.onFailed(1100, "Resource Exception");
                    Bundle data = BundleUtils.createErrorBundle(1100);
                    EventTrack.event("download_fail", data);
                }
            }
            if (downloader.downloadHandler != null) {
                downloader.downloadHandler.stop();
            }
            downloader.release();
        }
        Logger2.logDebug("ResDownloader", "End decompressing");
    }
}
