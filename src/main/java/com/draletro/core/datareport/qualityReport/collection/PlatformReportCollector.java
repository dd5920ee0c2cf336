/*
 * Aggregates video stream quality into a periodic platform summary: RTT distributions and counts,
 * IDR counts, per-second fps, bitrate and loss samples, stall detection from frame intervals,
 * operation delay and foreground time. PlatformCounters holds counts for the current second, which
 * the one-second fpsTimer folds into PlatformStats and then replaces. PlatformStats, reportData
 * and opDelayStats hold one report period. The report timer calls reportPlatform, which closes the
 * foreground period, snapshots those three objects, installs fresh ones through resetData and
 * sends the snapshot. fillReportData derives averages, 99th percentiles, stall counts and fps
 * drop/low counts only at send time. pause() updates reportMode so that a period spanning both
 * states is reported as FORE_AND_BACK.
 */
package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.QualityReportData_platform;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.datareport.qualityReport.ReportScope;
import com.draletro.core.datareport.qualityReport.ReportSender;
import com.draletro.core.datareport.qualityReport.helper.PeriodTrigger;
import com.draletro.core.datareport.qualityReport.helper.QualityReportBaseInfo;
import com.draletro.core.datareport.qualityReport.math.IntSampleStatistics;
import com.draletro.core.datareport.qualityReport.math.LongSampleStatistics;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.binding.monitor.handle.RttUtils;

import java.util.List;

import org.json.JSONObject;

public class PlatformReportCollector {
    public static String TAG = "QualityReportCollection_platform";
    /**
     * Operation-delay samples for the current period; replaced by resetData after reportPlatform
     * reads its average and 99th percentile.
     */
    public LongSampleStatistics opDelayStats = new LongSampleStatistics();
    public boolean running = false;
    public QualityReportData_platform reportData = new QualityReportData_platform();
    public PlatformStats stats = new PlatformStats();
    public PlatformCounters counters = new PlatformCounters();
    public PeriodTrigger reportTimer = new PeriodTrigger();
    public PeriodTrigger fpsTimer = new PeriodTrigger();

    // 前后台状态与当前模式不一致时返回 FORE_AND_BACK
    public ReportScope.BackgroundState resolveReportMode(ReportScope.BackgroundState curMode) {
        boolean currIsBg = DataCenter.getInstance().getDeviceInfo().isOnBack();
        switch (curMode) {
            case FORE_ALWAYS:
                if (!currIsBg) {
                    return curMode;
                }
                break;
            case BACK_ALWAYS:
                if (currIsBg) {
                    return curMode;
                }
                break;
            case FORE_AND_BACK:
                return curMode;
            default:
                if (!currIsBg) {
                    return ReportScope.BackgroundState.FORE_ALWAYS;
                }
                return ReportScope.BackgroundState.BACK_ALWAYS;
        }
        return ReportScope.BackgroundState.FORE_AND_BACK;
    }

    /**
     * Leaves counters alone because they belong to the fps timer's one-second cycle. The new
     * PlatformStats opens a new foreground period and takes its reportMode from the current state.
     */
    public void resetData() {
        reportData = new QualityReportData_platform();
        stats = new PlatformStats();
        opDelayStats = new LongSampleStatistics();
    }

    public synchronized void recordRtt(int rttMs) {
        // Zero or negative is a lost reply: only rttLostCount grows and no samples are added.
        if (rttMs <= 0) {
            stats.rttLostCount += 1;
        } else {
            stats.rttStats.addSample(rttMs);
            int rtt2 = RttUtils.computeRtt2(rttMs);
            stats.rtt2Stats.addSample(rtt2);
            // Replies at or above RTT_MIN_MS also count as high, on top of being sampled.
            if (rttMs >= QualityReportManager.getInstance().getConfig().RTT_MIN_MS) {
                stats.rttHighCount += 1;
            }
        }
    }

    public synchronized void recordVideoFrame(int receivePacketSum, int receiveByteSum, long timestamp) {
        // Only the byte total is used, converted to bits for the per-second kbps fallback.
        counters.byteSum += receiveByteSum * 8;
        counters.frameCount += 1;
    }

    public synchronized void recordVideoFrameTime(int timeConsume, long timestamp) {
        // Stores the interval between rendered frames; fillReportData scans these intervals for
        // stalls.
        stats.videoKaStats.recordInterval(timestamp);
        counters.frameTimeCount += 1;
    }

    public synchronized void recordRttSend(long ts) {
        stats.rttSendCount += 1;
        VIULogger.water(2, TAG, "sendRtt, count:" + stats.rttSendCount);
    }

    public void reportPlatform(final long reportDurationMs, boolean asyncSend, final long cacheTimeMs) {
        // Closes the open foreground period so foreTimeMs covers up to now, then clamps it to the
        // report duration.
        stats.updatePeriod();
        if (stats.foreTimeMs > reportDurationMs) {
            stats.foreTimeMs = reportDurationMs;
        }
        final QualityReportData_platform data = reportData;
        final PlatformStats sentStats = stats;
        // The op-delay average and 99th percentile are taken here, before resetData discards
        // opDelayStats; the other aggregates are computed later in fillReportData from the
        // snapshot.
        data.video_op_delay_avg = opDelayStats.getAverage();
        data.video_op_delay_99 = opDelayStats.getPercentile(0.99f);
        // Swaps in new data, stats and opDelayStats before sending.
        resetData();
        if (asyncSend) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    sendReport(data, sentStats, reportDurationMs, cacheTimeMs);
                }
            }, "report platform");
            thread.start();
        } else {
            sendReport(data, sentStats, reportDurationMs, cacheTimeMs);
        }
    }

    /**
     * Runs on the snapshot that reportPlatform detached, so samples recorded meanwhile go to the
     * new stats.
     */
    public void fillReportData(final QualityReportData_platform reportData, final PlatformStats stats) {
        reportData.video_idr_send_count = stats.idrSendCount;
        reportData.video_idr_receive_count = stats.idrReceiveCount;
        reportData.rtp_loss_rank_arg = stats.rtpLossStats.getAverage();
        reportData.rtp_loss_rank_99 = stats.rtpLossStats.getPercentile(0.99f);
        reportData.video_kbps_arg = stats.videoKbpsStats.getAverage();
        reportData.video_kbps_99 = stats.videoKbpsStats.getPercentile(0.99f);
        reportData.rtt_send_count = stats.rttSendCount;
        reportData.rtt_lost_count = stats.rttLostCount;
        reportData.rtt_high_count = stats.rttHighCount;
        reportData.rtt_arg = stats.rttStats.getAverage();
        reportData.rtt_99 = stats.rttStats.getPercentile(0.99f);
        reportData.rtt2_arg = stats.rtt2Stats.getAverage();
        reportData.rtt2_99 = stats.rtt2Stats.getPercentile(0.99f);
        List<Integer> ka_list = stats.videoKaStats.getSamples();
        // The first four intervals (i ≤ 3) are never counted as stalls.
        for (int i = 0; i < ka_list.size(); i += 1) {
            int ka_val = ka_list.get(i);
            // 间隔明显大于前三个间隔时计为一次卡顿
            if (i > 3 && ka_val >= QualityReportManager.getInstance().getConfig().VIDEO_KA_MIN_MS) {
                // The threshold is twice the mean of the previous three intervals, e.g. 33, 34 and
                // 33 give 100 * 2 / 3 = 66, so an interval of 200 that also reaches
                // VIDEO_KA_MIN_MS counts once and adds 200 ms.
                if (ka_val >= (ka_list.get(i - 1) + ka_list.get(i - 2) + ka_list.get(i - 3)) * 2 / 3) {
                    reportData.video_ka_count += 1;
                    reportData.video_ka_time_ms += ka_val;
                }
            }
        }

        // The configured percent is passed as a fraction, e.g. 20 → 0.2.
        reportData.fps_drop_count = stats.fpsDropStats.countDrops(QualityReportManager.getInstance().getConfig().FPS_DROP_MIN_PERCENT / 100f);

        // The per-second render fps limit is (1 − FPS_LOW_MIN_PERCENT/100) × the stream frame
        // rate, truncated to int, e.g. 50 and 60 fps give 30.
        reportData.fps_low_count = stats.fpsDropStats.countAtMost((int) ((1 - QualityReportManager.getInstance().getConfig().FPS_LOW_MIN_PERCENT / 100f) * (DataCenter.getInstance().getStreamStats().frameRate)));
        // Totals are sums of the per-second fps samples taken by the fps timer.
        reportData.fps_total = stats.fpsDropStats.getSum();
        reportData.fps_receive_total = stats.fpsReceiveStats.getSum();
    }

    public void sendReport(
            final QualityReportData_platform reportData, final PlatformStats stats, final long reportDurationMs, final long cacheTimeMs) {
        // Fills the derived fields first, because composeJSON serialises reportData as it stands.
        fillReportData(reportData, stats);
        JSONObject jos = reportData.composeJSON();
        int apptype = 4800000;
        // The reported state is the mode accumulated by pause(), and the foreground time is the
        // clamped foreTimeMs truncated to int.
        JSONObject reportInfo = QualityReportBaseInfo.fillBaseInfo(apptype, jos, (int) reportDurationMs, cacheTimeMs, stats.reportMode, (int) (stats.foreTimeMs));
        VIULogger.water(3, TAG, "reportContent:" + jos.toString());
        ReportSender.getInstance().send(QualityReportManager.getInstance().getPlatformReportTarget(), reportInfo, false, QualityReportManager.getInstance().getConfig().PLATFORM_SENDER_FAIL_MAXCOUNT);
    }

    /**
     * Clears the stall and fps-drop windows and also closes and reopens the foreground period.
     */
    public synchronized void resetFrameWindow(boolean resetBeginTime) {
        stats.videoKaStats.reset();
        stats.fpsDropStats.reset();
        stats.updatePeriod();
    }

    public synchronized void setKbps(int kbps) {
        counters.kbps = kbps;
    }

    public synchronized void recordFrameType(int frame, int type, long timestamp) {
        // Type 4 increments idrSendCount and type 5 increments idrReceiveCount; any other type is
        // ignored.
        if (type == 4) {
            stats.idrSendCount += 1;
        } else if (type == 5) {
            stats.idrReceiveCount += 1;
        }
    }

    public void recordOpDelay(long op_delay) {
        opDelayStats.addSample(op_delay);
    }


    /**
     * Clears the receive-fps window as well but, unlike resetFrameWindow, does not touch the
     * foreground period.
     */
    public synchronized void resetAllWindows(boolean resetBeginTime) {
        stats.videoKaStats.reset();
        stats.fpsDropStats.reset();
        stats.fpsReceiveStats.reset();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        VIULogger.water(9, TAG, "start");
        running = true;

        reportData = new QualityReportData_platform();
        stats = new PlatformStats();
        counters = new PlatformCounters();

        reportTimer = new PeriodTrigger();
        fpsTimer = new PeriodTrigger();
        reportTimer.start(QualityReportManager.getInstance().getConfig().PLATFORM_REPORT_FREQ_SEC * 1000,
                new PeriodTrigger.PeriodListener() {
                    @Override
                    public void onTriggered(long elapsedMs) {
                        // 时间戳对齐到上报周期起点
                        long currentTime = TimeUtils.now();
                        long reportTimeInterval = QualityReportManager.getInstance().getConfig().PLATFORM_REPORT_FREQ_SEC * 1000;
                        // Rounds the timestamp down to a period boundary, e.g. with a 60 s period,
                        // 125,000 ms becomes 120,000.
                        currentTime = (currentTime / reportTimeInterval) * reportTimeInterval;
                        reportPlatform(elapsedMs, true, currentTime);
                    }

                    @Override
                    public void onStopped(long finalDurationMs) {
                        // A final partial period is sent only if it exceeds one second; its
                        // timestamp is the next boundary, e.g. 125,000 → 180,000.
                        if (finalDurationMs > 1000) {
                            long currentTime = TimeUtils.now();
                            long reportTimeInterval = QualityReportManager.getInstance().getConfig().PLATFORM_REPORT_FREQ_SEC * 1000;
                            currentTime = (currentTime / reportTimeInterval) * reportTimeInterval + reportTimeInterval;
                            reportPlatform(finalDurationMs, true, currentTime);
                        }
                    }
                }, true);

        fpsTimer.start(1000,
                new PeriodTrigger.PeriodListener() {
                    @Override
                    public void onTriggered(long elapsedMs) {

                        // Received fps falls back to this second's frame count when no explicit
                        // value was set.
                        int fps_rec = counters.encodeFps;
                        if (fps_rec == 0) {
                            fps_rec = counters.frameCount;
                        }
                        stats.fpsReceiveStats.addSample(fps_rec);

                        // Render fps falls back to this second's rendered-frame count.
                        int fps = counters.renderFps;
                        if (fps == 0) {
                            fps = counters.frameTimeCount;
                        }
                        stats.fpsDropStats.addSample(fps);

                        // Bits to kilobits, e.g. 1,024,000 → 1000; used only when setKbps gave no
                        // value this second.
                        counters.byteSum = counters.byteSum / 1024;
                        if (counters.kbps == 0) {
                            counters.kbps = counters.byteSum;
                        }
                        stats.videoKbpsStats.addSample(counters.kbps);
                        stats.rtpLossStats.addSample(DataCenter.getInstance().getStreamStats().videoLossRank);
                        // Fresh counters start the next second and clear any kbps set through
                        // setKbps.
                        counters = new PlatformCounters();
                    }

                    @Override
                    public void onStopped(long finalDurationMs) {

                    }
                }, true);
    }

    public synchronized void stop() {
        VIULogger.water(9, TAG, "stop");

        reportTimer.stop();
        fpsTimer.stop();
        running = false;
    }

    public synchronized void pause() {
        // In the background, the stall and fps-drop windows are cleared.
        if (DataCenter.getInstance().getDeviceInfo().isOnBack()) {
            stats.videoKaStats.reset();
            stats.fpsDropStats.reset();
        }
        // Marks the period as mixed if the foreground/background state no longer matches the
        // current mode.
        stats.reportMode = resolveReportMode(stats.reportMode);

        reportTimer.checkTrigger();
        fpsTimer.checkTrigger();
    }

    /**
     * Aggregates for one report period, replaced as a whole by resetData.
     */
    public static class PlatformStats {
        public IntSampleStatistics rtpLossStats = new IntSampleStatistics();
        public IntSampleStatistics videoKbpsStats = new IntSampleStatistics();
        public IntSampleStatistics rttStats = new IntSampleStatistics();
        public IntSampleStatistics rtt2Stats = new IntSampleStatistics();
        public IntSampleStatistics fpsDropStats = new IntSampleStatistics();
        public IntSampleStatistics fpsReceiveStats = new IntSampleStatistics();
        public IntSampleStatistics videoKaStats = new IntSampleStatistics();
        public int idrSendCount = 0;
        public int idrReceiveCount = 0;
        public int rttSendCount = 0;
        public int rttLostCount = 0;
        public int rttHighCount = 0;
        public long periodStart = 0;
        public long foreTimeMs = 0;
        /**
         * The initial mode reflects the device state when this instance is created.
         */
        public ReportScope.BackgroundState reportMode = DataCenter.getInstance().getDeviceInfo().isOnBack() ? ReportScope.BackgroundState.BACK_ALWAYS : ReportScope.BackgroundState.FORE_ALWAYS;

        public PlatformStats() {
            updatePeriod();
        }

        // 累计前台时长，后台时不计时
        public void updatePeriod() {
            long currentTime = TimeUtils.now();
            // periodStart 0 means no open foreground period. Otherwise the elapsed time is added,
            // with a negative clock step clamped to 0, e.g. start 10,000 and now 12,500 adds
            // 2,500.
            if (periodStart > 0) {
                foreTimeMs += Math.max(0, currentTime - periodStart);
                periodStart = TimeUtils.now();
                VIULogger.water(2, TAG, "update_period_on_fore: " + foreTimeMs);
            }
            // Reopens a period at now only in the foreground; in the background, the 0 stops
            // accumulation until the next call made in the foreground.
            if (DataCenter.getInstance().getDeviceInfo().isOnBack()) {
                periodStart = 0;
            } else {
                periodStart = currentTime;
            }
        }

    }

    /**
     * Per-second counters; a zero renderFps, encodeFps or kbps means unset, and the fps timer
     * falls back to the matching count.
     */
    public static class PlatformCounters {
        public int frameTimeCount = 0;
        public int frameCount = 0;
        public int byteSum = 0;
        public int renderFps = 0;
        public int encodeFps = 0;
        public int kbps = 0;
    }
}
