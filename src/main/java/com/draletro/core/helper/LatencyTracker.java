/*
 * Lazy singleton that turns two feeds into periodic network-quality samples. start hands RttSender
 * the configured period and timeout and a callback. The callback counts sends and timeouts under
 * the tracker's lock and forwards every result to QualityReportManager. record collects round
 * trips arriving by another path. getSample reads the counters and the round trips, then resets
 * all of them together, so each sample covers only the time since the previous call.
 */
package com.draletro.core.helper;

import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.datareport.qualityReport.helper.RttSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network quality from the control-stream pings: RttSender sends them and counts the lost ones,
 * PacketParser records each returned round trip. Ping results also feed the quality reports. getSample() sums up the period since the last
 * sample: the loss rate in percent and the round trip at the configured percentile.
 */
public class LatencyTracker {
    private static LatencyTracker instance;

    /**
     * Defaults: a ping every 500 ms, counted lost after 450 ms, with the sample's round trip taken
     * at the 99th percentile.
     */
    private int periodMs = 500;
    private int timeoutMs = 450;
    private float percentile = 0.99f;
    private final List<Integer> rtts = new ArrayList<>();
    private int sent;
    private int lost;

    public static class NetQualitySample {
        public int lossRate;
        public int rtt;
    }

    public static synchronized LatencyTracker getInstance() {
        if (instance == null) {
            instance = new LatencyTracker();
        }
        return instance;
    }

    /**
     * Takes effect at the next start, which reads these fields when it hands them to RttSender.
     */
    public synchronized void configure(int periodMs, int timeoutMs, float percentile) {
        this.periodMs = periodMs;
        this.timeoutMs = timeoutMs;
        this.percentile = percentile;
    }

    public void start() {
        RttSender.getInstance().start(periodMs, timeoutMs, new RttSender.RttCallback() {
            @Override
            public void onDelay(long sendMs, int delayMs) {
                QualityReportManager.getInstance().onRtt(delayMs);
            }

            @Override
            public void onTimeout() {
                synchronized (LatencyTracker.this) {
                    lost++;
                }
                // A timeout is reported to the quality reports as a round trip of 0.
                QualityReportManager.getInstance().onRtt(0);
            }

            @Override
            public void onSend(long sendMs) {
                synchronized (LatencyTracker.this) {
                    sent++;
                }
                QualityReportManager.getInstance().onRttSend(sendMs);
            }
        });
    }

    public void stop() {
        RttSender.getInstance().stop();
    }

    /** A returned ping: the time it was sent and its round trip in ms. */
    public synchronized void record(long frameTs, int rttMs) {
        // Negative round trips are dropped and are not counted as lost either.
        if (rttMs >= 0) {
            rtts.add(rttMs);
        }
    }

    public synchronized NetQualitySample getSample() {
        NetQualitySample sample = new NetQualitySample();
        // Example: 3 lost of 20 sent gives 15. Integer division rounds down, and the cap holds the
        // rate at 100 when timeouts outnumber sends.
        sample.lossRate = sent == 0 ? 0 : Math.min(100, lost * 100 / sent);
        if (!rtts.isEmpty()) {
            Collections.sort(rtts);
            // Example: percentile 0.99 over 10 round trips gives ceil(9.9) - 1 = 9, the largest.
            // The clamp keeps a percentile of 0 (index -1) or one above 1 inside the list.
            int index = (int) Math.ceil(percentile * rtts.size()) - 1;
            sample.rtt = rtts.get(Math.max(0, Math.min(index, rtts.size() - 1)));
        }
        rtts.clear();
        sent = 0;
        lost = 0;
        return sample;
    }
}
