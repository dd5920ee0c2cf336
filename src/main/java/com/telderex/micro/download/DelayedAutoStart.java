/*
 * Runs the delayed auto-start: it lets network changes act on the download, starts the adjuster
 * with the strategy for the current network, refreshes the task from stored properties, and starts
 * the download only if the estimator allows it. If not, the network listener can resume it later.
 */
package com.telderex.micro.download;

import com.telderex.micro.log.Logger2;

public class DelayedAutoStart implements Runnable {
        public final ApkDownloader downloader;

        public DelayedAutoStart(ApkDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        public void run() {
            ApkDownloader.setNetworkAllowed(this.downloader, true);
            if (this.downloader.stateHelper != null) {
                // downloadInfo is known to be non-null here, since this runs only after start
                // found an auto-download config.
                this.downloader.stateHelper.startAdjust(ApkDownloader.selectStrategy(this.downloader.context, this.downloader.downloadInfo.getDownloadConfig()));
            }

            this.downloader.makeDownloadTaskIfNeeded();
            if (this.downloader.downloadTask != null) {
                this.downloader.estimator.setDownloadStarted(true);
                if (this.downloader.estimator.isDownloadAllowed()) {
                    Logger2.logDebug("ApkDownloader", "AUTO START ALLOWED");
                    this.downloader.downloadTask.start();
                    ApkDownloader.recordStart(this.downloader);
                } else {
                    Logger2.logDebug("ApkDownloader", "AUTO START NOT ALLOWED");
                }
            }

        }
    }
