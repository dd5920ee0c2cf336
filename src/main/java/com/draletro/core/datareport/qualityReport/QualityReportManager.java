/*
 * Gathers quality-of-service statistics for a session and turns them into a periodic platform
 * report and a detail report. start() builds the settings from the cloud config, makes fresh
 * collectors and begins a 250 ms main-thread poll that runs the collectors' triggers and sends a
 * ping while a game plays; stop() ends the poll and the latency tracker. Stream events arrive
 * through the inner Report, Reporter and Stats objects, which lock on the manager so they never
 * interleave with start(), the poll or the ping callbacks. The collectors start when the stream
 * goes online and stop, sending what they gathered, when it goes offline or upload() is called.
 */
package com.draletro.core.datareport.qualityReport;

import android.os.Handler;
import android.os.Looper;

import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.core.datareport.qualityReport.collection.DetailReportCollector;
import com.draletro.core.datareport.qualityReport.collection.PlatformReportCollector;
import com.draletro.core.datareport.qualityReport.helper.RttSender;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.LatencyTracker;
import com.draletro.core.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Quality (QoS) reporting of a session: the platform report (4800000, period report address) and
 * the detail report (4800001, detail report address) of the cloud config's qosReportConfig entry
 * for the SDK's accessKey. It owns both collectors, feeds them from the stream (getReport,
 * getReporter) and the pings, and polls their period triggers and the ping sender.
 */
public class QualityReportManager {
    /**
     * Each run posts the next one, so runs are about 250 ms apart plus the time the run itself
     * takes.
     */
    private static final long POLL_MS = 250L;
    /**
     * Double-checked singleton; volatile so that another thread never sees a half-built instance.
     */
    private static volatile QualityReportManager instance;

    /**
     * Bound to the main looper, so every poll runs on the main thread whichever thread called
     * start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as an empty QualityReportConfigInfo, so getConfig() and the report targets are never
     * null before start(); start() and reloadConfig() replace it whole.
     */
    private QualityReportConfigInfo config = new QualityReportConfigInfo();
    // Made in start(): a new collector reads this manager's config.
    private PlatformReportCollector platform;
    /**
     * Created together with platform in start(), so code that has checked platform for null uses
     * detail without a check of its own.
     */
    private DetailReportCollector detail;
    private final Report report = new Report();
    private final Reporter reporter = new Reporter();
    private final Stats stats = new Stats();
    /**
     * Volatile because the poll reads it on the main thread while stop() may run on another
     * thread.
     */
    private volatile boolean started;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once stop() has cleared the flag.
            if (!started) {
                return;
            }
            pollCollectors();
            // pings go over the control stream, which exists only while a game plays
            if (GameFlowManager.getInstance().isPlaying()) {
                RttSender.getInstance().sendProbe();
            }
            // Reschedules itself; the chain ends only through the started check or through
            // removeCallbacks in stop().
            handler.postDelayed(this, POLL_MS);
        }
    };

    /** Runs the period triggers of the running collectors. */
    private synchronized void pollCollectors() {
        // Only collectors that are running are touched, so before the stream goes online nothing
        // happens here.
        if (platform != null && platform.isRunning()) {
            platform.pause();
        }
        if (detail != null && detail.isStarted()) {
            detail.pause();
        }
    }

    public static QualityReportManager getInstance() {
        if (instance == null) {
            synchronized (QualityReportManager.class) {
                if (instance == null) {
                    instance = new QualityReportManager();
                }
            }
        }
        return instance;
    }

    /** The qosReportConfig entry of the SDK's accessKey, or null. */
    private static CloudJsonEntity.BodyBean.QosReportConfigBean findQosConfig() {
        // A missing body, a missing list or a missing accessKey gives null, and buildConfig then
        // falls back to disabled reports with empty targets.
        CloudJsonEntity.BodyBean body = CloudConfigManager2.getInstance().getConfigBody();
        String accessKey = DataCenter.getInstance().getConfig().accessKey;
        if (body == null || body.getQosReportConfig() == null || accessKey == null) {
            return null;
        }
        // Linear scan; when accessKeys are duplicated, the earliest entry wins.
        for (CloudJsonEntity.BodyBean.QosReportConfigBean bean : body.getQosReportConfig()) {
            if (accessKey.equals(bean.getAccessKey())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Joins the uuids into one regex alternation: [12, 345] gives (12|345). A null or empty list
     * gives an empty string.
     */
    private static String uuidRegex(List<Integer> uuids) {
        if (uuids == null || uuids.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < uuids.size(); i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(uuids.get(i));
        }
        return sb.append(')').toString();
    }

    /** The report settings for this session, from the cloud config. */
    private static QualityReportConfigInfo buildConfig() {
        // qos may be null; every field below has a fallback for that case.
        CloudJsonEntity.BodyBean.QosReportConfigBean qos = findQosConfig();
        JSONObject json = new JSONObject();
        // org.json's put throws only for a null key or a NaN or infinite number, and none of those
        // appear below, so the empty catch is not reached.
        try {
            // Every platform uuid matches this pattern, while the detail list below is limited to
            // the configured uuids.
            json.put("PLATFORM_UUID_WHITE_LIST", ".*");
            json.put("PLATFORM_REPORT_URL", qos == null ? "" : qos.periodReportUrl);
            json.put("PLATFORM_VERSION", "1.0");
            // A missing entry or a period of 0 gives 60 seconds; a period of 30 is used as it is.
            json.put("PLATFORM_REPORT_FREQ_SEC", qos == null || qos.period == 0 ? 60 : qos.period);
            // Each report is on only when an entry exists and its own enable flag is set;
            // otherwise the value is 0.
            json.put("PLATFORM_SYSTEM_ENABLED", qos != null && qos.periodReportEnable ? 1 : 0);
            json.put("PLATFORM_SENDER_FAIL_MAXCOUNT", 3);
            json.put("DETAIL_UUID_WHITE_LIST", qos == null ? "" : uuidRegex(qos.uuidLists));
            json.put("DETAIL_REPORT_URL", qos == null ? "" : qos.detailReportUrl);
            json.put("DETAIL_VERSION", "1.0");
            // The detail period is fixed at 10 seconds and does not follow the cloud config.
            json.put("DETAIL_REPORT_FREQ_SEC", 10);
            json.put("DETAIL_SYSTEM_ENABLED", qos != null && qos.detailReportEnable ? 1 : 0);
            json.put("DETAIL_SENDER_FAIL_MAXCOUNT", 3);
            json.put("VIDEO_KA_MIN_MS", 200);
            json.put("VIDEO_BLACK_MIN_TIME_MS", 3000);
            json.put("FPS_LOW_MIN_PERCENT", 50);
            json.put("FPS_DROP_MIN_PERCENT", 20);
            json.put("RTT_MIN_MS", 100);
            // start() hands these two values to LatencyTracker: a ping every 500 ms, counted as
            // lost after 450 ms, so a probe times out before the next one is due.
            json.put("RTT_PING_INTERVAL_MS", 500);
            json.put("RTT_PING_TIMOUT_MS", 450);
        } catch (JSONException ignored) {
        }
        QualityReportConfigInfo info = QualityReportConfigInfo.ComposeFromJson(json.toString());
        info.checkPermit();
        return info;
    }

    public QualityReportConfigInfo getConfig() {
        return config;
    }

    public String getPlatformReportTarget() {
        return config.PLATFORM_REPORT_URL;
    }

    public String getDetailReportTarget() {
        return config.DETAIL_REPORT_URL;
    }

    /** Reads the settings and starts the pings; the collectors run while the stream is online. */
    public synchronized void start() {
        // Order matters: the config is replaced before the new collectors are made, so they read
        // this session's settings rather than the previous ones.
        config = buildConfig();
        // Fresh collectors are made on every start, so an earlier session's figures are not
        // carried over; the old ones are replaced here without being stopped.
        platform = new PlatformReportCollector();
        detail = new DetailReportCollector();
        started = true;
        LatencyTracker.getInstance().configure(config.RTT_PING_INTERVAL_MS, config.RTT_PING_TIMOUT_MS, 0.99f);
        LatencyTracker.getInstance().start();
        // Removing the callbacks first keeps a repeated start() from running two poll chains at
        // once.
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_MS);
    }

    /** The cloud config's server copy has been applied: the settings are read from it again. */
    public synchronized void reloadConfig() {
        // Only the settings are replaced. LatencyTracker keeps the ping interval and timeout from
        // start(), while the enable flags are read again at the next setStreamOnline(true).
        config = buildConfig();
    }

    /** Stops gathering: no more pings or trigger polls. */
    public synchronized void stop() {
        // Clearing the flag also keeps a later setStreamOnline(true) from starting the collectors.
        started = false;
        handler.removeCallbacks(poll);
        LatencyTracker.getInstance().stop();
    }

    /** Stops the collectors, which send the reports of the period so far. */
    public synchronized void upload() {
        // platform is null only before the first start(), and then detail is non-null too. stop()
        // leaves both in place, so events keep reaching them until the next start().
        if (platform != null) {
            platform.stop();
            detail.stop();
        }
    }

    public Report getReport() {
        return report;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public Stats getStats() {
        return stats;
    }

    /** A ping went out. */
    public synchronized void onRttSend(long sendMs) {
        // Pings sent before the first start() have no collector and are dropped.
        if (platform != null) {
            platform.recordRttSend(sendMs);
        }
    }

    /** A ping came back after rttMs, or was lost (0). */
    public synchronized void onRtt(int rttMs) {
        // Both collectors get the same value, and a lost ping (0) reaches both as well.
        if (platform != null) {
            platform.recordRtt(rttMs);
            detail.setRtt(rttMs);
        }
    }

    /** Video frame events of the stream engine. */
    public class Report {
        public void setFrameRate(int fps) {
            // Locks the manager, not this inner object, so frame events are serialized with
            // start(), the poll and the ping callbacks.
            synchronized (QualityReportManager.this) {
                if (platform != null) {
                    // The same rate is written into both collectors' counters.
                    platform.counters.encodeFps = fps;
                    detail.counters.encodeFps = fps;
                }
            }
        }

        public void countRenderedFrame(int frame) {
            synchronized (QualityReportManager.this) {
                if (platform != null) {
                    // One timestamp serves both collectors, so they record the frame at the same
                    // moment.
                    long now = TimeUtils.now();
                    detail.onVideoFrameTime(frame, now);
                    platform.recordVideoFrameTime(0, now);
                }
            }
        }

        public void countReceivedFrame(int frame, int size) {
            synchronized (QualityReportManager.this) {
                if (platform != null) {
                    long now = TimeUtils.now();
                    detail.onVideoFrameReceived(frame, size, now);
                    platform.recordVideoFrame(1, size, now);
                }
            }
        }

        public void setOperationDelay(long delay) {
            synchronized (QualityReportManager.this) {
                if (platform != null) {
                    // Both collectors receive the same delay value.
                    detail.recordVideoOpDelay(delay);
                    platform.recordOpDelay(delay);
                }
            }
        }
    }

    /** Stream session events of the LS connection. */
    public class Reporter {
        /** The collectors run while the stream is online. */
        public void setStreamOnline(boolean online) {
            synchronized (QualityReportManager.this) {
                // Before the first start() there is nothing to start or stop.
                if (platform == null) {
                    return;
                }
                // Going online while stopped does nothing; the collectors then start only on a
                // later online notice after start().
                if (online && started) {
                    // Each collector starts only if its report is enabled and it is not already
                    // running, so repeated online notices have no further effect.
                    if (config.isPlatformEnabledSystem() && !platform.isRunning()) {
                        platform.start();
                    }
                    if (config.isDetailEnabledSystem() && !detail.isStarted()) {
                        detail.start();
                    }
                } else if (!online) {
                    platform.stop();
                    detail.stop();
                }
            }
        }

        public void recordFrameCount(int count) {
            synchronized (QualityReportManager.this) {
                if (platform != null) {
                    // The count is added, not stored, so callers pass the number of frames since
                    // their previous call.
                    platform.counters.frameCount += count;
                    detail.counters.frameCount += count;
                }
            }
        }

        /** A frame event: tag 4 an IDR sent, 5 an IDR received. */
        public void recordEvent(int value, int tag) {
            synchronized (QualityReportManager.this) {
                if (platform != null) {
                    long now = TimeUtils.now();
                    // Both collectors get the same value, tag and timestamp.
                    platform.recordFrameType(value, tag, now);
                    detail.recordVideoFrameType(value, tag, now);
                }
            }
        }
    }

    /** App state that the reports are scoped by. */
    public class Stats {
        /** Applies a foreground/background change to the running periods at once. */
        public void setBackground(boolean background) {
            // The device info is updated before the poll so the collectors see the new state at
            // once. This method takes no lock, but pollCollectors takes the manager lock itself.
            DataCenter.getInstance().getDeviceInfo().setOnBack(background);
            pollCollectors();
        }
    }
}
