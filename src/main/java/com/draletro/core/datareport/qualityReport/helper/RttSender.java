/*
 * Measures round-trip delay with ping messages sent over the control streamer. sendProbe is meant
 * to be called repeatedly while running. It first expires pending pings older than the timeout,
 * then sends a new ping once a period has passed since the last one, keyed by its send time.
 * onReceive matches a reply to its pending entry by that time, feeds the delay monitor, and
 * reports onDelay or onTimeout to the callback. start resets all state through stop before taking
 * new settings.
 */
package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutType;
import com.draletro.core.controlstreamer.ControlMessageFactory;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.player.PlayerManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RttSender {
    private static RttSender instance;

    private int periodMs;
    private int timeoutMs;
    private boolean running;

    private long lastSendMs;
    /**
     * Both key and value are the send time from TimeUtils.elapsedTimeMs. An entry is removed when
     * its reply arrives or when it expires, so each ping yields at most one onDelay or onTimeout.
     */
    private ConcurrentHashMap<Long, Long> pendingSends = new ConcurrentHashMap<>();

    public RttCallback callback;

    public static synchronized RttSender getInstance() {
        if (instance == null) {
            instance = new RttSender();
        }
        return instance;
    }

    public synchronized void stop() {
        // The early return means the timeout cancel and the stop log happen only once per run.
        if(!this.running) {
            return;
        }

        this.running = false;
        this.callback = null;
        this.pendingSends.clear();
        this.lastSendMs = 0;

        // 取消掉对应的超时时钟
        TimeoutManager.getInstance().cancel(TimeoutType.of("RTTSender"));

        VIULogger.water(9, "RTTSender", "stop");
    }

    public synchronized void start(int deltaMs, int timeoutMs, RttCallback callback) {
        // stop clears pending pings and lastSendMs from any earlier run. Because stop also drops
        // the callback, the new callback is assigned after it.
        this.stop();

        this.periodMs = deltaMs;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
        this.running = true;

        VIULogger.water(9, "RTTSender", String.format("start, periodMS:%d ms, timeoutMS:%d ms", deltaMs, timeoutMs));
    }

    public synchronized void onReceive(long sendMs, long receiveMs, int delayAdjust) {
        if (!this.running) {
            return;
        }

        int delay = (int) (receiveMs - sendMs);
        // A nonzero delayAdjust replaces the measured delay outright, and the log shows measured
        // minus adjust. For example, a measured 80 with adjust 50 logs 30 and reports 50.
        if (delayAdjust != 0) {
            int adj = delay - delayAdjust;
            delay = delayAdjust;
            VIULogger.water(2, "RTTSender", "receive rtt data, adjust delay:" + adj);
        }
        // monitor
        MonitorManager.getInstance().getDelayMonitor().setDelay(delay);

        // Every reply reaches the monitor, but only a reply still pending reaches the callback. A
        // reply slower than timeoutMs counts as a timeout even if sendProbe has not expired it
        // yet.
        if (this.pendingSends.containsKey(sendMs)) {
             if (delay > this.timeoutMs) {
                 // 超时
                 if (this.callback != null) {
                     this.callback.onTimeout();
                 }

                 VIULogger.water(6, "RTTSender", "receive rtt data but timeout, delay:" + delay);
             } else {
                 // normal
                 if (this.callback != null) {
                     this.callback.onDelay(sendMs, delay);
                 }

                 VIULogger.water(2, "RTTSender", "receive rtt data, delay:" + delay);
             }

             this.pendingSends.remove(sendMs);
        } else {
            VIULogger.water(5, "RTTSender", "receive rtt data, but expired, sendMS:"
                    + sendMs + ", delay:" + delay);
        }
    }

    public void sendProbe() {
        if (!this.running) return;

        long nowTimeMs = TimeUtils.elapsedTimeMs();

        synchronized (RttSender.class) {
            // expire the unreturned
            for (Iterator<Map.Entry<Long, Long>> it = pendingSends.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, Long> item = it.next();
                long sendMs = item.getKey();

                long delay = nowTimeMs - sendMs;
                if (delay > this.timeoutMs) {

                    // 超时
                    RttCallback callback = this.callback;
                    if (callback != null) {
                        callback.onTimeout();
                    }

                    it.remove();

                    VIULogger.water(5, "RTTSender", "rtt expired, sendMS:"
                            + sendMs + ", delay:" + delay + ", left pending:" + pendingSends.size());
                }
            }

            // The first call after start only sets the baseline, so with a positive period the
            // first ping goes out one period later.
            if (this.lastSendMs == 0) {
                this.lastSendMs = nowTimeMs;
            }

            if (nowTimeMs - this.lastSendMs >= this.periodMs) {
                // send ping
                PlayerManager.getInstance().getControlStreamer().send(ControlMessageFactory.createPingMessage(nowTimeMs));

                RttCallback callback = this.callback;
                if (callback != null) {
                    callback.onSend(nowTimeMs);
                }

                // The send time is also the ping's payload, so onReceive matches only a sendMs
                // equal to this value.
                pendingSends.put(nowTimeMs, nowTimeMs);
                this.lastSendMs = nowTimeMs;
            }
        }
    }

    public interface RttCallback {
        void onDelay(long sendMs, int delayMs);
        void onTimeout();
        void onSend(long sendMs);
    }
}
