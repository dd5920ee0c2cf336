/*
 * Keeps named timers in a map guarded by the object lock and runs them through one main-looper
 * Handler, so every callback fires on the main thread. Each Timer is itself the posted Runnable. A
 * step count of 0 marks a one-shot, a positive count is decremented on each run, and -1 repeats
 * until cancelled. A timer leaves the map before its last callback, so the callback may register
 * the same tag again.
 */
package com.draletro.core.common.timeout;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of named timers run on the main looper. A tag has at most one timer; scheduling a tag
 * again replaces the old one.
 */
public class TimeoutManager {
    private static volatile TimeoutManager instance;
    /**
     * Bound to the main looper, so callbacks run on the main thread whatever thread scheduled
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Timer> timers = new HashMap<>();

    public static TimeoutManager getInstance() {
        if (instance == null) {
            synchronized (TimeoutManager.class) {
                if (instance == null) {
                    instance = new TimeoutManager();
                }
            }
        }
        return instance;
    }

    private class Timer implements Runnable {
        final String tag;
        final long interval;
        final TimeoutCallback callback;
        final boolean ticker;
        long leftSteps;
        /**
         * Absolute uptimeMillis time of the next run, the clock that postAtTime expects; it is 0
         * until the timer is first posted.
         */
        long dueAt;

        Timer(String tag, long interval, long steps, boolean ticker, TimeoutCallback callback) {
            this.tag = tag;
            this.interval = interval;
            this.leftSteps = steps;
            this.ticker = ticker;
            this.callback = callback;
        }

        void post(long delay) {
            // Drops a pending run first so the same timer is never queued twice.
            handler.removeCallbacks(this);
            dueAt = android.os.SystemClock.uptimeMillis() + delay;
            handler.postAtTime(this, dueAt);
        }

        @Override
        public void run() {
            if (leftSteps == 0) {
                // one-shot timeout
                remove(this);
                if (callback != null) {
                    callback.onTimeout(tag, interval);
                }
                return;
            }
            if (leftSteps > 0) {
                leftSteps--;
            }
            // Example: startTimeout with repeat 3 runs after 1, 2 and 3 intervals with leftSteps
            // 2, 1 and 0, removing itself on the third call. With -1, leftSteps stays -1 and the
            // timer reposts forever.
            boolean last = leftSteps == 0;
            if (last) {
                remove(this);
            } else {
                post(interval);
            }
            if (callback != null) {
                if (ticker) {
                    callback.onTick(tag, leftSteps);
                } else {
                    callback.onTimeout(tag, interval);
                }
            }
        }
    }

    private synchronized void remove(Timer timer) {
        // Removes the entry only while it is still this timer, so a timer that was replaced under
        // the same tag cannot drop its successor.
        if (timers.get(timer.tag) == timer) {
            timers.remove(timer.tag);
        }
    }

    /** Registers a one-shot timeout without starting it; see start(String). */
    public synchronized void register(String tag, long timeout, TimeoutCallback callback) {
        cancel(tag);
        timers.put(tag, new Timer(tag, timeout, 0, false, callback));
    }

    public synchronized boolean isRegistered(String tag) {
        return timers.containsKey(tag);
    }

    public synchronized void start(String tag) {
        Timer timer = timers.get(tag);
        if (timer != null) {
            // Calling start again restarts the full interval from now, and an unknown tag does
            // nothing.
            timer.post(timer.interval);
        }
    }

    /** Registers and starts a one-shot timeout. */
    public synchronized void schedule(String tag, long timeout, TimeoutCallback callback) {
        register(tag, timeout, callback);
        start(tag);
    }

    /** Moves the pending timeout of the tag delay ms later. */
    public synchronized void scheduleDelay(String tag, long delay) {
        Timer timer = timers.get(tag);
        if (timer != null) {
            // Example: a timer due in 2000 ms with delay 3000 runs 5000 ms from now. A registered
            // but never started timer has dueAt 0, so left is 0 and this call starts it after
            // delay alone.
            long left = Math.max(0, timer.dueAt - android.os.SystemClock.uptimeMillis());
            timer.post(left + delay);
        }
    }

    /** Repeats onTimeout every interval, repeat times (-1: until stopped). */
    public synchronized void startTimeout(String tag, long interval, int repeat, TimeoutCallback callback) {
        cancel(tag);
        Timer timer = new Timer(tag, interval, repeat < 0 ? -1 : repeat, false, callback);
        timers.put(tag, timer);
        timer.post(interval);
    }

    /** Calls onTick every interval, steps times (-1: until stopped). */
    public synchronized void startTimer(String tag, long interval, int steps, TimeoutCallback callback) {
        cancel(tag);
        // With steps 0 the timer takes the one-shot path, so the callback gets one onTimeout and
        // no onTick.
        Timer timer = new Timer(tag, interval, steps < 0 ? -1 : steps, true, callback);
        timers.put(tag, timer);
        timer.post(interval);
    }

    public synchronized void stopTimeout(String tag) {
        cancel(tag);
    }

    public synchronized void cancel(String tag) {
        Timer timer = timers.remove(tag);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
    }

    public synchronized void cancelAll() {
        for (Timer timer : timers.values()) {
            handler.removeCallbacks(timer);
        }
        timers.clear();
    }
}
