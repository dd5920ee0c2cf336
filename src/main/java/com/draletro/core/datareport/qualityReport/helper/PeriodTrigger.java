/*
 * Polled timer: start stores the period and listener and sets the first deadline. Each
 * checkTrigger call fires onTriggered once the current time reaches that deadline, then
 * reschedules from the current time. Nothing fires by itself, so triggers come only as often as
 * checkTrigger is called. stop reports the time since the last schedule to the listener and then
 * drops it.
 */
package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.utils.TimeUtils;

public class PeriodTrigger {
    public static String TAG = "PeriodTrigger";

    public int _periodMs = 0;

    public long _lastTimeMs;
    public long _nextTimeMs;

    public boolean _running = false;
    public boolean _shouldFixed = false;

    public PeriodListener _listener;

    public void start(int periodMs, PeriodListener listener, boolean shouldFixed) {
        this._periodMs = periodMs;
        this._shouldFixed = shouldFixed;
        this._listener = listener;

        this._running = true;
        this.scheduleNext();

        VIULogger.water(2, TAG, String.format("start, period:%d, shoudFixed:%b, lastTime:%d, nextTime%d",
                _periodMs, _shouldFixed, _lastTimeMs, _nextTimeMs));
    }

    public void stop() {
        if (!this._running) {
            return;
        }

        VIULogger.water(2, TAG,"stop");

        this._running = false;
        if (this._listener != null) {
            this._listener.onStopped(TimeUtils.currentTimeMs() - _lastTimeMs);
            this._listener = null;
        }
    }

    public void checkTrigger() {
        if (!this._running) {
            return;
        }

        long currentTime = TimeUtils.currentTimeMs();
        if (currentTime < _nextTimeMs) {
            return;
        }

        // Elapsed time is measured from the previous schedule, not from the deadline, so a late
        // poll reports more than the period.
        long elapsedTime = currentTime - _lastTimeMs;
        if (this._listener != null) {
            this._listener.onTriggered(elapsedTime);
        }

        this.scheduleNext();

        VIULogger.water(2, TAG,String.format("triggered, lastTime:%d, nextTime%d", _lastTimeMs, _nextTimeMs));
    }

    /**
     * _lastTimeMs keeps the unaligned time. With _shouldFixed, the deadline snaps to the next
     * multiple of the period: period 1000 at time 12345 gives 12000 + 1000 = 13000, so the first
     * interval can be shorter than the period. That mode divides by _periodMs, so the period must
     * be nonzero.
     */
    public void scheduleNext() {
        long currentTime = TimeUtils.currentTimeMs();
        _lastTimeMs = currentTime;

        if (_shouldFixed) {
            currentTime = (currentTime / _periodMs) * _periodMs;
        }
        _nextTimeMs = currentTime + _periodMs;
    }

    public interface PeriodListener {
        void onTriggered(long elapsedMs);
        void onStopped(long elapsedMs);
    }
}
