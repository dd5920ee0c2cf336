/*
 * Progress driver that runs on the main thread. tick reschedules itself on a Handler: it raises
 * percent by 1 every 200 ms and holds at 90, and after enter it raises percent by 10 every 50 ms
 * up to 100. Each tick reports the value to the listener, and reaching 100 clears running and
 * calls onFinished. start, enter and stop only change the unsynchronized flags and the handler
 * queue, while tick runs on the main looper.
 */
package com.telderex.micro.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Loading progress shown while the cloud game starts: it creeps up to 90 on its own, and once the
 * game is entered it runs on to 100 and reports the end.
 */
public class LoadingPercentUtil {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PercentListener listener;
    public int percent;
    public boolean running;
    public boolean entered;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (entered) {
                // After enter the step is 10, capped at 100. For example, from 40 the values go
                // 50, 60 and so on to 100: six ticks about 50 ms apart.
                percent = Math.min(100, percent + 10);
            } else if (percent < 90) {
                percent++;
            }
            if (listener != null) {
                listener.onPercentUpdate(percent, true);
            }
            if (percent >= 100) {
                running = false;
                if (listener != null) {
                    listener.onFinished();
                }
            } else if (running) {
                // The delay is chosen on each tick, so an enter that arrives during a 200 ms wait
                // takes effect at the next tick.
                handler.postDelayed(this, entered ? 50 : 200);
            }
        }
    };

    public void setPercentListener(PercentListener listener) {
        this.listener = listener;
    }

    public void start() {
        // This guard stops a second start from posting a second tick chain, which would double the
        // speed.
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    /**
     * If ticking is already running, start does nothing and the pending tick picks up the faster
     * pace. entered is never cleared.
     */
    public void enter() {
        entered = true;
        start();
    }

    public void stop() {
        running = false;
        // percent is kept, so a later start resumes from the current value.
        handler.removeCallbacks(tick);
    }

    public interface PercentListener {
        void onPercentUpdate(int percent, boolean complete);

        void onFinished();
    }
}
