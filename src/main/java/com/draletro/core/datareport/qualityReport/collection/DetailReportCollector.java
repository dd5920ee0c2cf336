/*
 * Collects per-sample quality measurements for a video stream (RTT, frame arrival and render
 * intervals, frame sizes, per-stage delays, frame types) into a QualityReportDetail and sends it
 * as a detail report. start() resets all state and arms two PeriodTriggers: a report timer firing
 * every DETAIL_REPORT_FREQ_SEC seconds that hands the current detail to reportDetail, and a
 * one-second timer that turns DetailCounters into fps, kbps and loss samples and then replaces the
 * counters. The recording methods are synchronized on the collector and write into detailData or
 * counters. reportDetail swaps detailData for a fresh object and passes the old one to sendReport,
 * optionally on a new thread.
 */
package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.datareport.qualityReport.ReportScope;
import com.draletro.core.datareport.qualityReport.ReportSender;
import com.draletro.core.datareport.qualityReport.entity.QualityReportDetail;
import com.draletro.core.datareport.qualityReport.helper.PeriodTrigger;
import com.draletro.core.datareport.qualityReport.helper.QualityReportBaseInfo;
import com.draletro.core.datareport.qualityReport.math.IntSampleStatistics;
import com.draletro.core.utils.TimeUtils;

import org.json.JSONObject;

public class DetailReportCollector {
    public static String TAG = "QualityReportCollection_detail";
    public boolean running = false;
    /**
     * Keyed sample store for the current report period; it is replaced by resetData, reportDetail
     * and start, so holders of an old reference write into an object already handed to the sender.
     */
    public QualityReportDetail detailData = new QualityReportDetail();
    /**
     * Counts gathered within one second by the frame callbacks; the fps timer reads them and then
     * installs a fresh instance.
     */
    public DetailCounters counters = new DetailCounters();
    public IntSampleStatistics frameStats = new IntSampleStatistics();
    public IntSampleStatistics frameTimeStats = new IntSampleStatistics();
    /**
     * Supplies the interval between consecutive received frames via recordInterval.
     */
    public IntSampleStatistics frameReceiveStats = new IntSampleStatistics();
    public PeriodTrigger reportTimer = new PeriodTrigger();
    public PeriodTrigger fpsTimer = new PeriodTrigger();

    public void resetData() {
        detailData = new QualityReportDetail();
    }

    /**
     * 记录Rtt采样值
     *
     * @param rttMs 采样值
     */
    public synchronized void setRtt(int rttMs) {
        // A sample above the configured ping timeout is logged and clamped to it, e.g. with a 1000
        // ms timeout, 3500 is stored as 1000.
        if (rttMs > QualityReportManager.getInstance().getConfig().RTT_PING_TIMOUT_MS) {
            VIULogger.water(6, TAG, "setRtt error:" + rttMs);
            rttMs = QualityReportManager.getInstance().getConfig().RTT_PING_TIMOUT_MS;
        }
        // Zero or negative means no reply: it is counted as one rtt_lost sample instead of an
        // rtt_time value.
        if (rttMs <= 0) {
            detailData.addValue("rtt_lost", TimeUtils.now(), 1);
        } else {
            detailData.addValue("rtt_time", TimeUtils.now(), rttMs);
        }
    }

    public synchronized void onVideoFrameReceived(int frame, int size, long onVideoFrameTimeMs) {
        // Converts bytes to bits; the stored frame size is then kilobits by integer division, e.g.
        // 5000 bytes → 40000 bits → 39.
        size = size * 8;
        long delta = frameReceiveStats.recordInterval(onVideoFrameTimeMs);
        // Caps the interval at 2000 ms, so a long gap such as the first frame after a stall
        // records 2000 rather than the full gap.
        delta = Math.min(delta, 2000L);
        detailData.addFrameValue(frame, "video_frame_receive_time", onVideoFrameTimeMs, delta);
        detailData.addFrameValue(frame, "video_frame_size", onVideoFrameTimeMs, size / 1024);
        // Accumulates bits for the current second; the fps timer divides this by 1024 to get kbps.
        counters.byteSum += size;
        counters.frameCount += 1;
    }

    public synchronized void onVideoFrameTime(int frame, long onVideoFrameTime) {
        // Interval since the previous rendered frame, capped at 2000 ms like the receive path.
        long delta = frameTimeStats.recordInterval(onVideoFrameTime);
        delta = Math.min(delta, 2000L);
        detailData.addFrameValue(frame, "video_frame_time", onVideoFrameTime, delta);
        counters.renderCount += 1;
    }

    public synchronized void recordVideoOpDelay(long delay) {
        if (detailData != null) {
            detailData.addValue("video_delay_op_time", System.currentTimeMillis(), delay);
        }
    }

    /**
     * The tag is used as the frame key under which the decode delay is stored; the other
     * recordXxxDelay methods follow the same pattern.
     */
    public synchronized void recordDecodeDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_decode_time", tick, delay);
    }

    public synchronized void recordVideoFrameType(int frame, int type, long timestamp) {
        // Negative types are not recorded.
        if (type >= 0) {
            detailData.addFrameValue(frame, "video_frame_type", timestamp, type);
        }
    }

    public synchronized void recordSdkDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_sdk_time", tick, delay);
    }

    public synchronized void recordEncodeDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_encode_time", tick, delay);
    }

    public synchronized void recordRenderDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_render_time", tick, delay);
    }

    public synchronized void recordReceiveDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_receive_time", tick, delay);
    }

    public synchronized void recordUnpackDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_unpack_time", tick, delay);
    }

    public synchronized void recordPackDelay(long tick, int tag, long delay) {
        detailData.addFrameValue(tag, "video_delay_pack_time", tick, delay);
    }

    /**
     * Takes the current detail object and installs a fresh one before sending, so samples arriving
     * during the send go into the next report. When asyncSend is true the send runs on a new
     * thread.
     */
    public void reportDetail(final long reportDurationMs, boolean asyncSend, final long cacheTimeMs) {
        final QualityReportDetail detail = detailData;
        resetData();
        if (asyncSend) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    sendReport(detail, reportDurationMs, cacheTimeMs);
                }
            }, "report detail");
            thread.start();
        } else {
            sendReport(detail, reportDurationMs, cacheTimeMs);
        }
    }

    /**
     * Wraps the detail JSON with base info under app type 4800001; the report duration is passed
     * both as the duration and as the final int argument, and the background state is read from
     * the device at send time, not over the period.
     */
    public void sendReport(final QualityReportDetail content, final long reportDurationMs, final long cacheTimeMs) {
        JSONObject jos = content.getDetails();
        JSONObject reportInfo = QualityReportBaseInfo.fillBaseInfo(4800001, jos,
                (int) reportDurationMs, cacheTimeMs,
                DataCenter.getInstance().getDeviceInfo().isOnBack() ? ReportScope.BackgroundState.BACK_ALWAYS :
                        ReportScope.BackgroundState.FORE_ALWAYS, (int) reportDurationMs);
        VIULogger.water(3, TAG, "reportContent:" + jos.toString());
        // Sends to the detail target with the configured maximum failure count.
        ReportSender.getInstance().send(QualityReportManager.getInstance().getDetailReportTarget(), reportInfo, false,
                QualityReportManager.getInstance().getConfig().DETAIL_SENDER_FAIL_MAXCOUNT);
    }

    public synchronized void resetFrameTime(boolean resetBeginTime) {
        frameTimeStats.reset();
    }

    public synchronized void setNetworkKbps(int kbps) {
        counters.kbps = kbps;
    }

    public synchronized void resetStats(boolean resetBeginTime) {
        frameStats.reset();
        frameTimeStats.reset();
        frameReceiveStats.reset();
    }

    public synchronized boolean isStarted() {
        return running;
    }

    public synchronized void start() {
        VIULogger.water(9, TAG, "start");
        running = true;
        detailData = new QualityReportDetail();
        counters = new DetailCounters();
        reportTimer = new PeriodTrigger();
        fpsTimer = new PeriodTrigger();
        // The period is the configured seconds converted to milliseconds.
        reportTimer.start(QualityReportManager.getInstance().getConfig().DETAIL_REPORT_FREQ_SEC * 1000,
                new PeriodTrigger.PeriodListener() {
                    @Override
                    public void onTriggered(long elapsedMs) {
                        // The elapsed time from the timer is passed through as the report
                        // duration.
                        reportDetail(elapsedMs, true, System.currentTimeMillis());
                    }

                    @Override
                    public void onStopped(long finalDurationMs) {
                        // A final partial period is reported only when it lasted more than 100 ms.
                        if (finalDurationMs > 100) {
                            reportDetail(finalDurationMs, true, System.currentTimeMillis());
                        }
                    }
                }, true);
        fpsTimer.start(1000, new PeriodTrigger.PeriodListener() {
            @Override
            public void onTriggered(long elapsedMs) {
                try {
                    long currentTime = TimeUtils.now();
                    // Each tick appends one value per metric, all stamped with the same
                    // currentTime.
                    int fps = counters.encodeCount;
                    detailData.addValue("fps_encode", currentTime, fps);
                    // 未设置时使用本秒内的计数
                    if (counters.encodeFps == 0) {
                        counters.encodeFps = counters.frameCount;
                    }
                    detailData.addValue("fps_rec", currentTime, counters.encodeFps);
                    if (counters.renderFps == 0) {
                        counters.renderFps = counters.renderCount;
                    }
                    detailData.addValue("fps_render", currentTime, counters.renderFps);
                    // Turns the second's bit total into kilobits, e.g. 2,048,000 bits → 2000; this
                    // is used only when setNetworkKbps supplied no value.
                    counters.byteSum = counters.byteSum / 1024;
                    if (counters.kbps == 0) {
                        counters.kbps = counters.byteSum;
                    }
                    detailData.addValue("network_kbps", currentTime, counters.kbps);
                    detailData.addValue("video_loss_rank", currentTime,
                            DataCenter.getInstance().getStreamStats().videoLossRank);
                    // Fresh counters start the next second, which also clears any kbps set through
                    // setNetworkKbps, so an external value applies to one tick only.
                    counters = new DetailCounters();
                } catch (Exception e) {

                }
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
        // While the app is in the background, the render-interval statistics are reset.
        if (DataCenter.getInstance().getDeviceInfo().isOnBack()) {
            frameTimeStats.reset();
        }
        // Lets each timer check on pause whether its period has elapsed.
        reportTimer.checkTrigger();
        fpsTimer.checkTrigger();
    }

    /**
     * Per-second counters; the fps timer treats a zero encodeFps, renderFps or kbps as unset and
     * falls back to the matching count.
     */
    public static class DetailCounters {
        public int encodeCount = 0;
        public int renderCount = 0;
        public int frameCount = 0;
        public int byteSum = 0;
        public int renderFps = 0;
        public int encodeFps = 0;
        public int kbps = 0;
    }
}
