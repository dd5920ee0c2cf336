package com.telderex.micro.download2;

import com.telderex.micro.log.Logger2;

public class DownloadEstimator {
    public volatile boolean downloadStarted = false;
    public volatile boolean limitEnabled = false;
    public volatile boolean mobileNet = false;
    public volatile int mode = 0; // 0 = derived from the current state, 1 = always true, other = always false

    public void setDownloadStarted(boolean started) {
        Logger2.logDebug("DownloadEstimator", "setDownloadStarted: " + started);
        downloadStarted = started;
    }

    /**
     * With mode 0, allows the download only after it has started and not when limitEnabled and
     * mobile network are both set.
     */
    public boolean isDownloadAllowed() {
        if (mode != 0) {
            return mode == 1;
        }

        if (!downloadStarted) {
            return false;
        }

        if (limitEnabled && mobileNet) {
            return false;
        }

        return true;
    }

    public void setMobileNet(boolean mobileNet) {
        Logger2.logDebug("DownloadEstimator", "setIsMobileNetNow: " + mobileNet);
        this.mobileNet = mobileNet;
    }
}
