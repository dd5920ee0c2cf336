/*
 * Timer task that samples real-time stream statistics from the presenter's play session and passes
 * them on. Each tick moves to the main thread and reads a debug map from lightPlay. It sends loss
 * rate, bitrate, fps and rtt to the view, and feeds loss samples and delay reports to the
 * DownloadAdjuster of each enabled downloader. Once a frame has been shown, it also passes delay
 * and fps samples to WeakNetDetector. It reads GamePresenter fields and updates totalDelay, which
 * grows on COMMON_C ticks.
 */
package com.telderex.micro.presenter;

import android.os.Bundle;

import com.telderex.micro.config.GameConfig;
import com.telderex.micro.download.ApkDownloader;
import com.telderex.micro.download.DownloadAdjuster;
import com.telderex.micro.download.ResDownloader;
import com.telderex.micro.log.Logger2;
import com.belsaren.tools.AppExecutors2;

import java.util.HashMap;
import java.util.TimerTask;

public class StatsUpdateTask extends TimerTask {
    public final GamePresenter presenter;

    public StatsUpdateTask(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The body runs on the main thread, so presenter fields are read and totalDelay is updated
        // there rather than on the Timer thread.
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                GamePresenter p = presenter;
                // A tick with no lightPlay does nothing.
                if (p.lightPlay == null) {
                    return;
                }
                // The map returned for this fixed key supplies RtParams as well as the lsDelay,
                // FPS and steam_type entries read below.
                HashMap data = (HashMap) p.lightPlay.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1025");
                Logger2.logDebug("YiKeMVP_Presenter", "updateRealTimeInfo: " + data.toString());
                RtParams info = RtParams.parse(data);
                if (p.view != null) {
                    int currentRtt = p.currentRtt;
                    Bundle param = new Bundle();
                    // A positive currentRtt is sent as "rtt" and wins over the parsed rtt, which
                    // is only used when currentRtt is zero or negative.
                    if (currentRtt > 0) {
                        param.putInt("rtt", currentRtt);
                    }
                    int lossRate = info.lossRate;
                    int kbps = info.kbps;
                    int fps = info.fps;

                    param.putInt("lossRate", lossRate);
                    param.putInt("kbps", kbps);
                    param.putInt("fps", fps);
                    if (currentRtt <= 0) {
                        param.putInt("rtt", info.rtt);
                    }
                    // Status 2587 carries the bundle; the rtt choice above puts exactly one rtt
                    // entry.
                    p.view.notifyStatus(2587, 0, false, param);
                }

                // A missing or non-numeric entry leaves 0, because Integer.parseInt throws for
                // null and for bad text and the catch ignores it.
                String lsDelayStr = (String) data.get("lsDelay");
                int lsDelay = 0;
                try {
                    lsDelay = Integer.parseInt(lsDelayStr);
                } catch (Exception e) {
                }

                // This FPS differs from info.fps sent to the view, and only this one goes to
                // WeakNetDetector.
                String fpsStr = (String) data.get("FPS");
                int fps = 0;
                try {
                    fps = Integer.parseInt(fpsStr);
                } catch (Exception e) {
                }

                // Loss samples go to the APK downloader only when GameConfig.apkDownloadEnabled, and
                // to the resource downloader only when GameConfig.resDownloadEnabled.
                if (GameConfig.apkDownloadEnabled) {
                    // A null downloader or adjuster drops the sample.
                    ApkDownloader downloader = p.downloader;
                    if (downloader != null) {
                        int lossRate = info.lossRate;
                        DownloadAdjuster adjuster = downloader.stateHelper;
                        if (adjuster != null) {
                            adjuster.lossSamples.add(lossRate);
                        }
                    }
                }
                if (GameConfig.resDownloadEnabled) {
                    ResDownloader downloader = p.secondaryDownloader;
                    if (downloader != null) {
                        int lossRate = info.lossRate;
                        DownloadAdjuster adjuster = downloader.downloadHandler;
                        if (adjuster != null) {
                            adjuster.lossSamples.add(lossRate);
                        }
                    }
                }

                // Any other steam_type, a missing one included, takes the else branch.
                Object stype = data.get("steam_type");
                if ("COMMON_C".equals(stype)) {
                    int delay = lsDelay;
                    // totalDelay accumulates lsDelay on every COMMON_C tick, so it is a running
                    // sum, e.g. delays 30, 40 give 70.
                    p.totalDelay += delay;

                    if (GameConfig.apkDownloadEnabled) {
                        ApkDownloader downloader = p.downloader;
                        if (downloader != null) {
                            DownloadAdjuster adjuster = downloader.stateHelper;
                            if (adjuster != null) {
                                // Both adjusters get the same delay and running total, and both
                                // are fed when both flags are on.
                                adjuster.reportRtt(delay, p.totalDelay);
                            }
                        }
                    }
                    if (GameConfig.resDownloadEnabled) {
                        ResDownloader downloader = p.secondaryDownloader;
                        if (downloader != null) {
                            int totalDelay = p.totalDelay;
                            DownloadAdjuster adjuster = downloader.downloadHandler;
                            if (adjuster != null) {
                                adjuster.reportRtt(delay, totalDelay);
                            }
                        }
                    }

                    // frameShown gates the WeakNetDetector sample in both branches, so nothing is
                    // sampled before a frame is shown.
                    if (p.frameShown) {
                        WeakNetDetector reporter = p.weakNetDetector;
                        // On COMMON_C the report carries delay and running total; otherwise it
                        // carries the current and total RTT from status 2111, with fps in both.
                        reporter.onSample(lsDelay, p.totalDelay, fps);
                    }
                } else {
                    if (p.frameShown) {
                        WeakNetDetector reporter = p.weakNetDetector;
                        // Outside COMMON_C the rtt values come from presenter fields, not from
                        // this tick's map, so they repeat until those fields change.
                        reporter.onSample(p.currentRtt, p.totalRtt, fps);
                    }
                }
            }
        });
    }
}
