/*
 * Tracks per-sample RTT and fps and reports a weak network when the configured condition holds
 * long and often enough. onSample keeps a sliding window of the last 60 samples, treating each
 * sample as one second. It checks fps lag over the last fpsDurationMs/1000 samples and RTT lag
 * through isRttLagging. Under rule OR it counts consecutive lagging samples, and once they span
 * more than durationMs and reach frequency, it queues a WeakNetTrigger on the main-thread executor
 * and resets the count.
 */
package com.telderex.micro.presenter;

import com.telderex.entity.WeakNetCondition;
import com.telderex.micro.device.IterableList;
import com.telderex.micro.log.Logger2;

import com.belsaren.tools.AppExecutors2;

public class WeakNetDetector {

    /**
     * Set from outside after construction; onSample only records samples while it is null or
     * disabled.
     */
    public WeakNetCondition condition;
    public WeakNetListener listener;

    public IterableList<WeakNetSample> samples = new IterableList<>();

    public WeakNetDetector(WeakNetListener listener) {
        this.listener = listener;
    }

    public int lagCount;
    public long lagStartMs;

    public void onSample(int nowRTT, int totalRTT, int nowFps) {
        Logger2.logDebug("WeakNetDetector", "invoke: nowRTT = " + nowRTT + ", totalRTT = " + totalRTT + ", nowFps = " + nowFps);
        // keep at most the last 60 samples
        if (samples.items.size() == 60) {
            samples.items.remove(0);
        }
        samples.items.add(new WeakNetSample(nowRTT, totalRTT, nowFps));
        if (condition != null && condition.isEnable()) {
            // fps stayed at or below the minimum for the whole fps duration
            boolean isFpsLag = false;
            // 3000 ms gives 3, so the last three samples must all have fps at or below minFps.
            int times = condition.getFpsDurationMs() / 1000;
            if (samples.items.size() >= times) {
                boolean ok = true;
                for (int i = samples.items.size() - 1; i >= samples.items.size() - times; --i) {
                    WeakNetSample sample = samples.items.get(i);
                    if (sample.fps > condition.getMinFps()) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    isFpsLag = true;
                }
            }
            // RTTDuration
            boolean isRTTLag = isRttLagging();
            // Only the OR rule is evaluated; with any other rule no lag is counted or reported.
            if (condition.getRule().equalsIgnoreCase("OR")) {
                Logger2.logDebug("WeakNetDetector", "triggerWeakNet2: isFpsLag = " + isFpsLag + ", isRTTLag = " + isRTTLag);
                if (isFpsLag || isRTTLag) {
                    if (lagStartMs == 0) lagStartMs = System.currentTimeMillis();
                    ++lagCount;
                    // With durationMs 5000, frequency 5 and one sample per second, the seventh
                    // lagging sample fires, since the run must last longer than 5000 ms.
                    if (condition.getDurationMs() > 0 && condition.getFrequency() > 0
                            && (System.currentTimeMillis() - lagStartMs) > condition.getDurationMs()
                            && lagCount >= condition.getFrequency()) {
                        AppExecutors2.mainThread().execute(new WeakNetTrigger(this));
                        // Reset after queuing, so a continuing lag must build a new run before it
                        // fires again.
                        lagCount = 0;
                        lagStartMs = 0;
                    }
                } else {
                    lagCount = 0;
                    lagStartMs = 0;
                }
            }
        }
    }

    /**
     * Needs at least max(6, RTTDurationMs/1000) samples. Lag is true when totalRTT is identical
     * across the last 6 samples, or else when none of the last RTTDurationMs/1000 samples has RTT
     * below RTTMax.
     */
    public final boolean isRttLagging() {
        boolean isRTTLag = false;
        int rTTDuration = condition.getRTTDurationMs() / 1000;
        if (samples.items.size() >= rTTDuration && samples.items.size() >= 6) {
            boolean isTotalRttItemValued = true;
            // totalRTT unchanged over the last 6 samples
            int totalRTT = 0;
            for (int i = samples.items.size() - 1; i >= samples.items.size() - 6; --i) {
                WeakNetSample sample = samples.items.get(i);
                // While totalRTT is still 0 it takes the next sample's value, so zero readings at
                // the newest end don't break the match.
                if (totalRTT == 0) totalRTT = sample.totalRTT;
                if (totalRTT != sample.totalRTT) {
                    isTotalRttItemValued = false;
                    break;
                }
            }
            if (isTotalRttItemValued) isRTTLag = true;
            else {
                boolean good = false;
                for (int i = samples.items.size() - 1; i >= samples.items.size() - rTTDuration; --i) {
                    WeakNetSample sample = samples.items.get(i);
                    if (sample.RTT < condition.getRTTMax()) {
                        good = true;
                        break;
                    }
                }
                if (!good) isRTTLag = true;
            }
        }
        return isRTTLag;
    }

    /**
     * WeakNetTrigger casts the listener to GamePresenter.WeakNetCallback, so that is the type to
     * pass.
     */
    public interface WeakNetListener {

    }

    public static class WeakNetSample {

        public int RTT, fps, totalRTT;

        /**
         * Takes RTT, totalRTT and fps in that order, unlike the field declaration.
         */
        public WeakNetSample(int rTT, int totalRTT, int fps) {
            RTT = rTT;
            this.fps = fps;
            this.totalRTT = totalRTT;
        }

    }

}
