/*
 * Finishes or starts an APK download depending on whether it is complete. compute asks the wrapped
 * downloader's task whether it is done. deliver then either reports it finished, or prepares the
 * state helper and estimator, starts the task and records the start.
 */
package com.telderex.micro.download2;

import com.telderex.micro.download.ApkDownloader;
import com.belsaren.tools.ThreadedLoader;

public class DownloadStartTask extends ThreadedLoader {
    public final ApkDownloader downloadTask;

    public DownloadStartTask(ApkDownloader downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public Object compute() {
        return downloadTask.downloadTask.isCompleted();
    }

    @Override
    public void deliver(Object answer) {
        // The answer is the Boolean that compute returned.
        Boolean isComplete = (Boolean) answer;
        long current = System.currentTimeMillis();
        if (isComplete) {
            downloadTask.notifyFinished();
        } else {
            // Without download info or its config nothing starts, and the estimator stays
            // unmarked.
            if (downloadTask.downloadInfo == null || downloadTask.downloadInfo.getDownloadConfig() == null) {
                return;
            }
            if (downloadTask.stateHelper != null) {
                downloadTask.stateHelper.startAdjust(ApkDownloader.selectStrategy(downloadTask.context, downloadTask.downloadInfo.getDownloadConfig()));
            }
            // Marked started before start() so isDownloadAllowed already applies once data flows.
            downloadTask.estimator.setDownloadStarted(true);
            downloadTask.downloadTask.start();
            ApkDownloader.recordStart(downloadTask);
        }
    }
}
